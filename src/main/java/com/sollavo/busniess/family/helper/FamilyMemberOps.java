package com.sollavo.busniess.family.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

import elvemex.ActionItem;
import elvemex.FamilyGroupApi;
import elvemex.ResultCallback2;
import elvemex.ToastUtils;

/**
 * The "more" actions on a family or small-group member: the server lists the priorities that the
 * current user may give the member, and the one picked is set.
 */
public class FamilyMemberOps {
    private final Context context;

    public FamilyMemberOps(Context context) {
        this.context = context;
    }

    /** groupType "1" is a family, "2" a small group. */
    public void showMoreActions(final String targetAccid, final String groupType) {
        if (TextUtils.isEmpty(targetAccid)) {
            return;
        }
        FamilyGroupApi.getPriorityList(targetAccid, groupType, new ResultCallback2<List<ActionItem>>() {
            @Override
            public void onSuccess(final List<ActionItem> items) {
                if (items == null || items.isEmpty()) {
                    return;
                }
                String[] names = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    names[i] = items.get(i).getName();
                }
                new AlertDialog.Builder(context)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setPriority(targetAccid, groupType, items.get(which));
                            }
                        })
                        .show();
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void setPriority(String targetAccid, String groupType, final ActionItem item) {
        FamilyGroupApi.setPriority(targetAccid, groupType, item.getCode(), new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                ToastUtils.show(item.getName());
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }
}
