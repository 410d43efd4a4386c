/*
 * Fetches, for one target member, the actions the server allows through
 * FamilyGroupApi.getPriorityList and lists them in a plain Dialog holding a RecyclerView. A tap
 * dismisses the dialog and sends the chosen item's code back through setPriority. Both the dialog
 * and the list are built from the stored Context, so it must be one that can show a Dialog, such
 * as an Activity.
 */
package com.sollavo.busniess.family.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elvemex.ActionItem;
import elvemex.FamilyGroupApi;
import elvemex.ItemListAdapter;
import elvemex.ResultCallback2;
import elvemex.ToastUtils;

/**
 * The "more" actions on a family or small-group member: the server lists the priorities that the
 * current user may give the member (name and description, in ItemListAdapter's rows), and the
 * one tapped is set.
 */
public class FamilyMemberOps {
    /**
     * Kept so the dialog can be built when the async list request returns.
     */
    private final Context context;

    public FamilyMemberOps(Context context) {
        this.context = context;
    }

    /** groupType "1" is a family, "2" a small group. */
    public void showMoreActions(final String targetAccid, final String groupType) {
        // A null or empty target sends no request.
        if (TextUtils.isEmpty(targetAccid)) {
            return;
        }
        FamilyGroupApi.getPriorityList(targetAccid, groupType, new ResultCallback2<List<ActionItem>>() {
            @Override
            public void onSuccess(final List<ActionItem> items) {
                // An empty or null action list shows nothing at all.
                if (items == null || items.isEmpty()) {
                    return;
                }
                final Dialog dialog = new Dialog(context);
                RecyclerView list = new RecyclerView(context);
                list.setLayoutManager(new LinearLayoutManager(context));
                ItemListAdapter adapter = new ItemListAdapter(context, items);
                adapter.setOnCodeClickListener(new ItemListAdapter.OnCodeClickListener() {
                    @Override
                    public void onCodeClick(String code) {
                        // Dismissed before the request, so the dialog does not stay open while the
                        // network call runs.
                        dialog.dismiss();
                        // Every item whose code matches gets its own setPriority call, so
                        // duplicate codes would send one request each.
                        for (ActionItem item : items) {
                            if (TextUtils.equals(code, item.getCode())) {
                                setPriority(targetAccid, groupType, item);
                            }
                        }
                    }
                });
                list.setAdapter(adapter);
                dialog.setContentView(list);
                dialog.show();
            }

            @Override
            public void onError(int code, String msg) {
                // Errors with an empty message are dropped silently.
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
                // The returned Boolean is not read: any success reply toasts the chosen action's
                // name.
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
