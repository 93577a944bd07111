// Stand-in for the com.ontbee legacy fork of SweetAlertDialog: a thin class over the served cn.pedant.SweetAlert.SweetAlertDialog (f0ris 1.6.2) that keeps the names the code imports; written for this project.
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.content.Context;

public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    /** The fork's listener, which receives this class; usable wherever the served library's listener is. */
    public interface OnSweetClickListener extends cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);

        @Override
        default void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
            onClick((SweetAlertDialog) sweetAlertDialog);
        }
    }

    public SweetAlertDialog(Context context) {
        super(context);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    // the setters the code chains, returning this class so a chain can be assigned to it

    @Override
    public SweetAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setCustomImage(int resourceId) {
        super.setCustomImage(resourceId);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        super.setConfirmClickListener(listener);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        super.setCancelClickListener(listener);
        return this;
    }
}
