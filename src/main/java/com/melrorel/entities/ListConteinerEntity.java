package com.melrorel.entities;

/** One row of a mixed list: a header or an item (dream, trip, news...) of a given view type. */
public class ListConteinerEntity {
    private int type;
    /**
     * All flags start false, and the type starts at 0 until set.
     */
    private boolean header, showDesc, showSeeAll;
    private String name;
    /**
     * The row's content can be of any class. Nothing here ties it to the type, so readers must
     * check it before casting.
     */
    private Object object;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isHeader() { return header; }
    public void setHeader(boolean header) { this.header = header; }
    public boolean isShowDesc() { return showDesc; }
    public void setShowDesc(boolean showDesc) { this.showDesc = showDesc; }
    public boolean isShowSeeAll() { return showSeeAll; }
    public void setShowSeeAll(boolean showSeeAll) { this.showSeeAll = showSeeAll; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
}
