/*
 * Gives fragments the request feedback that BaseActivity gives screens. It owns a per-fragment
 * DialogViewModel, which subclasses pass into their own view models, and onCreate subscribes to
 * its loading, response and error events. Every event first calls onRequestFinished, then shows or
 * hides the shared progress dialog or shows a toast. On either of the two session error codes it
 * also shows a warning, and once that is dismissed it clears the stored user and restarts at
 * login. Dialogs are created on first use and dismissed in onDestroy.
 */
package com.valroto.foxapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.ui.viewModel.DialogViewModel;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.wideget.K12DialogHelper;

/**
 * Fragment base with the same request frame as BaseActivity: a DialogViewModel whose loading,
 * response and error events show the waiting dialog and toasts, and a warning dialog.
 */
public abstract class BaseFragment extends Fragment {

    protected DialogViewModel dialogViewModel;
    public K12DialogHelper dialogHelper;
    public ProgressDialog progressDialog;

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it is kept across configuration
     * changes and is separate from the activity's own instance.
     */
    private DialogViewModel createDialogViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DialogViewModel();
            }
        }).get(DialogViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogViewModel = createDialogViewModel();
        // Observed with the fragment as owner, so events are delivered only while the fragment is
        // at least started.
        dialogViewModel.loadingLiveData.observe(this, isLoading -> {
            // Called for loading true as well, so subclasses receive it on any request event, not
            // only on completion.
            onRequestFinished();
            if (isLoading) {
                showWaitingProgress();
            } else {
                dismissProgress();
            }
        });
        dialogViewModel.responseLiveData.observe(this, response -> {
            onRequestFinished();
            showToast(response.getMsg());
            // The session is no longer valid: after the warning, drop the saved user and log in again.
            if (response.getErrno() == 41808 || response.getErrno() == 41809) {
                // The context is captured now because the dismissal runs later, when the fragment
                // may already be detached.
                final Context context = requireActivity();
                showWarning(response.getMsg());
                dialogHelper.setDialogDismissLisentner(dialog -> {
                    SharePrefUtil.removeItem(context, "user");
                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every screen in the task, so back cannot
                    // return to logged-in pages.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                });
            }
        });
        dialogViewModel.errorLiveData.observe(this, error -> {
            onRequestFinished();
            showToast(error.getMessage());
        });
    }

    /**
     * Called whenever a request reports loading, a response or an error.
     */
    public void onRequestFinished() {
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    public void showWarning(String message) {
        // One helper is created lazily and reused for every later warning.
        if (dialogHelper == null) {
            dialogHelper = new K12DialogHelper(getActivity());
        }
        dialogHelper.setContent(message);
        dialogHelper.setIcon(getResources().getString(R.string.icon_warning));
        dialogHelper.show();
    }

    public void showWaitingProgress() {
        // Without an attached activity there is nothing to show a dialog on.
        if (getActivity() == null) {
            return;
        }
        String message = getString(R.string.action_waiting_a7);
        if (progressDialog == null) {
            // The dialog is indeterminate and can be cancelled with back, but not by touching
            // outside it.
            progressDialog = ProgressDialog.show(getActivity(), "", message, true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed before the base destroy runs, so no dialog window outlives the
        // fragment.
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
        dismissProgress();
        super.onDestroy();
    }
}
