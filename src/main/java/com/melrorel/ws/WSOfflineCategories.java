/*
 * Downloads offline categories as a JSON array and builds CategoryRealmModel objects. Each model
 * combines an element's "properties" with the regions, categories, countries and parent found
 * under "objects". After a synchronous save, every stored category for the same companion is read
 * back, and parent links are rebuilt in a second transaction. All parents are first reset to 0,
 * then each subcategory is set to point at the category that lists it. The second step depends on
 * the first write having finished.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.config.Config;
import com.melrorel.entities.realm.CategoryRealmModel;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSOfflineCategories extends WSBase {
  private String mCompanion;

  public WSOfflineCategories(Context context) {
    super(context, "offline/categories", getCompainAndGroup());
    isResponseArray = true;
    this.checkVersion = false;
  }

  public WSOfflineCategories(Context context, String companion) {
    super(context, "offline/categories", "companion=" + companion);
    isResponseArray = true;
    this.checkVersion = false;
    mCompanion = companion;
  }

  @Override
  protected void deserializeResponse() {

    if (jsonArrayResponse != null && jsonArrayResponse.length() > 0) {
      ArrayList<CategoryRealmModel> allCategories = new ArrayList<>();
      for (int i = 0; i < jsonArrayResponse.length(); i++) {
        try {
          JSONObject object = jsonArrayResponse.optJSONObject(i);
          if (object != null) {
            JSONObject properties = object.optJSONObject("properties");
            JSONObject objectsjson = null;
            JSONArray regionsJson = null;
            JSONArray categArrJson = null;
            // An element with no "objects" object keeps parent 0 and null arrays.
            int parent = 0;
            JSONArray countryJson = null;
            // Assigns objectsjson and tests it in one step; the arrays are read only when
            // "objects" is present.
            if (null!=(objectsjson=object.optJSONObject("objects"))) {
              regionsJson = objectsjson.optJSONArray("app_regions");
              categArrJson = objectsjson.optJSONArray("categories");
              countryJson = objectsjson.optJSONArray("countries");
              parent =objectsjson.optInt("parent");
            }


            if (properties != null) {
              CategoryRealmModel model = null;
              // With no companion given, Config.wsCompanion is used, the same value the read-back
              // below uses.
              model = new CategoryRealmModel(properties, regionsJson, categArrJson, countryJson,parent, false, mCompanion != null ? mCompanion : Config.wsCompanion);

              allCategories.add(model);
            }
          }
        } catch (Exception ex) {
          LLog.INSTANCE.e("offlineCat",ex.toString());
          ex.printStackTrace();
        }


      }

      Realm realm = Realm.getDefaultInstance();

      try {
        // insertOrUpdate, as the other offline parts: the companion and earlier lists already
        // stored some of these categories. The write completes before the read below runs.
        realm.executeTransaction(realma -> realma.insertOrUpdate(allCategories));
      } catch (Exception e) {
        LLog.INSTANCE.e("crashonsave", e.toString());
        // Cancels only if a transaction is still open, since executeTransaction may already have
        // ended it.
        if (realm.isInTransaction()) realm.cancelTransaction();
      } finally {
        realm.close();
      }


      // Reads every stored category of the companion, not just this response's, so the parent
      // rebuild also covers categories stored earlier.
      ArrayList<CategoryRealmModel> allRealModelt= new ArrayList(RealmManager.getRealmListWithParametrs(CategoryRealmModel.class,"companion",mCompanion != null ? mCompanion : Config.wsCompanion));

      Realm parentRealm = Realm.getDefaultInstance();
      try {
        parentRealm.executeTransaction(realmp -> {
        // Resetting everything to 0 first makes a category that no one lists as a child end up
        // top-level; for example, if A lists B, then B goes to 0 and then to A's id.
        for(CategoryRealmModel category:allRealModelt){
            category.setParent(0);
        }
        // The list holds detached copies, so each change is stored with insertOrUpdate.
        realmp.insertOrUpdate(allRealModelt);
        for(CategoryRealmModel category:allRealModelt){
            List<CategoryRealmModel> childs=category.getSubcategories();
            // A category with a null subcategory list keeps parent 0; if a child appears under two
            // categories, the later one in the list sets its parent.
            if(null!=childs){
                for(CategoryRealmModel categoryChild:childs){
                    categoryChild.setParent(category.getId());
                }
                realmp.insertOrUpdate(childs);
            }
        }
        });
      } finally {
        parentRealm.close();
      }

    }
  }


  /**
   * No action on error; earlier stored categories stay as they are.
   */
  @Override
  protected void deserializeError() {
  }
}
