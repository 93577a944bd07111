/*
 * Queries dream packages from the packages endpoint and delivers them through listener interfaces
 * rather than storing them. The constructor chosen fixes the request: a location-and-page path, a
 * page path, a plain list, a single package by id, or a text search. If a detail listener is set,
 * deserializeResponse sends it one DreamPackageRealmModel. Otherwise it parses the dream_packages
 * array and passes the list to the list listener, with the offset, and to the search listener.
 * deserializeError notifies the list and search listeners only.
 */
package com.melrorel.ws;

import android.content.Context;

import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.utils.LLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class WSPackages extends WSBaseNew {
    WSPackagesRespones listener = null;
    /**
     * Page start handed back to responseWSPackages; it stays 0 for constructors without paging.
     */
    int offset=0;
    WSPackagesDetailResponse packagesDetailResponse;
    private WSPackagesSearchResponse searchResponse;

    public WSPackages(Context context, double longitude, double latitude , int offset, int limit, WSPackagesRespones listener) {
        // Latitude comes first in the path. For example, latitude 48.85, longitude 2.35, offset 20
        // and limit 10 give packages/48.85,2.35/20/10.
        super(context, "packages" + "/" + latitude + "," + longitude + "/" + offset + "/" + limit, getCompanion());
        this.listener = listener;
        this.offset = offset;
    }

    public WSPackages(Context context, int offset, int limit, WSPackagesRespones listener) {
        super(context, "packages"+"/"+offset+"/"+limit , getCompanion());
        this.listener = listener;
        this.offset = offset;
    }

    public WSPackages(Context context, WSPackagesRespones listener) {
        super(context, "packages", getCompanion());
        this.listener = listener;
    }

    public WSPackages(Context context, int package_id, WSPackagesDetailResponse listener) {
        // The id goes into the getCompanion parameters as package_id=42 (for id 42), while the
        // path stays packages.
        super(context,"packages",getCompanion("package_id"  +"="+package_id));
        this.packagesDetailResponse =listener;
    }

    public WSPackages(Context context, String customize , WSPackagesSearchResponse searchResponse) {
        super(context,"packages",getCompanion("q"  +"="+customize));
        this.searchResponse =searchResponse;
    }

    @Override
    protected void deserializeResponse() {

        // The detail listener takes priority. When it is set, the whole response is read as one
        // package, and the list and search listeners are not called.
        if(packagesDetailResponse!=null){
            DreamPackageRealmModel packageDetail  = new DreamPackageRealmModel(jsonResponse ,mContext );
            packagesDetailResponse.responsePackageDetail(packageDetail);

        }else {

            ArrayList<DreamPackageRealmModel> packages = new ArrayList<>();
            try {
                // toString(1) can throw a JSONException, which is caught and ignored.
                LLog.INSTANCE.e("tour",jsonResponse.toString(1));

            }catch (Exception e){}
            if(jsonResponse.has("dream_packages")){
                JSONArray packagesJsonarray=jsonResponse.optJSONArray("dream_packages");
                if(packagesJsonarray!=null){
                    for(int i=0; i< packagesJsonarray.length(); i++){
                        try {
                            // A package whose JSON or constructor throws is skipped silently, so
                            // the list can be shorter than the array.
                            packages.add(new DreamPackageRealmModel(packagesJsonarray.getJSONObject(i), mContext));
                        }catch (Exception e){}
                    }
                }
            }
            // The list and search listeners receive the same list object. If neither is set, the
            // parsed list is dropped.
            if (listener != null) {
                listener.responseWSPackages(packages, offset);

            }
            if(searchResponse!=null)
                searchResponse.responseWSSearchPackages(packages);
        }
    }

    @Override
    protected void deserializeError() {
        if (listener != null) {
            listener.responseWSPackagesError();
        }
        if(searchResponse!=null)
            searchResponse.responseWSPackagesError();
    }

    /**
     * Listener for the paging and plain list constructors; offset repeats the value given to the
     * constructor.
     */
    public interface WSPackagesRespones {
        void responseWSPackages(ArrayList<DreamPackageRealmModel> packages , int offset);
        void responseWSPackagesError();
    }

    /**
     * Listener for the package_id constructor; this class calls only responsePackageDetail on it.
     */
    public interface WSPackagesDetailResponse
    {
        void responsePackageDetail(DreamPackageRealmModel packageDetail);
        void responseError(String message);
    }

    /**
     * Listener for the search constructor. It receives the parsed dream_packages list, and its
     * error method is called from deserializeError.
     */
    public interface WSPackagesSearchResponse
    {
        void responseWSSearchPackages(ArrayList<DreamPackageRealmModel> packages );
        void responseWSPackagesError();
    }
}
