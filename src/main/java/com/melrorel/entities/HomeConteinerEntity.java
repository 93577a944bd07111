/*
 * Holds one home-screen block: a type, a title and a list of items of any kind. Through the
 * promotion constructor it is instead a banner block, whose type is R.id.banner and whose list and
 * name stay null. The progress flag and the deep link can be changed after the block is built.
 */
package com.melrorel.entities;

import com.brews.sandiego.R;

import java.util.ArrayList;

/** One block of the home screen: a titled list of items of one kind (type = menu id), or promotions (type = R.id.banner). */
public class HomeConteinerEntity {
    private int type;
    private String name;
    private ArrayList<Object> list;
    private boolean showProgress;
    private PromoContentEntity promoContentEntity;
    private DeeplinkEntity deeplinkEntity;

    public HomeConteinerEntity(int type, String name, ArrayList<?> list) {
        // Blocks built this way start with the progress flag off.
        this(type, name, list, false);
    }

    public HomeConteinerEntity(int type, String name, ArrayList<?> list, boolean showProgress) {
        this.type = type;
        this.name = name;
        setList(list);
        this.showProgress = showProgress;
    }

    public HomeConteinerEntity(PromoContentEntity promo) {
        this.type = R.id.banner;
        this.promoContentEntity = promo;
    }

    public int getType() { return type; }
    public String getName() { return name; }
    public ArrayList<Object> getList() { return list; }
    /**
     * Keeps its own copy of the given list, so later changes to the caller's list don't reach this
     * block; null stays null.
     */
    public void setList(ArrayList<?> list) { this.list = list != null ? new ArrayList<>(list) : null; }
    public boolean isShowProgress() { return showProgress; }
    public void setShowProgress(boolean showProgress) { this.showProgress = showProgress; }
    public PromoContentEntity getPromoContentEntity() { return promoContentEntity; }
    public DeeplinkEntity getDeeplinkEntity() { return deeplinkEntity; }
    public void setDeeplinkEntity(DeeplinkEntity deeplinkEntity) { this.deeplinkEntity = deeplinkEntity; }
}
