/*
 * Binds a blocked-user row and handles unblocking from it. A tap on the unlock area opens a yes/no
 * dialog that names the user. On yes, UserInfoController.unblockUser runs on the io scheduler, its
 * result is observed on the main thread, and the row is removed from the adapter. The subscription
 * is handed to the activity.
 */
package com.torvoto.amorenmexico.views.user.blocked.users.bind;

import android.view.View;
import android.widget.Toast;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.cloud.UserInfoController;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Blocked;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.views.user.blocked.users.BlockedUsersListAdapter;
import com.torvoto.amorenmexico.views.user.blocked.users.viewholder.BlockedUsersListItemUserViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BlockedUsersListItemUserBind {

    /**
     * Throws if the record has no target user info or user. The adapter catches this and hides the
     * row.
     */
    public static void onBind(final BaseActivity activity, final BlockedUsersListAdapter adapter, final BlockedUsersListItemUserViewHolder holder, final Blocked blocked, final int position) throws Exception {
        final String displayName = blocked.getTargetUserInfo().getUser().getDisplayName();
        holder.mDisplayNameTextView.setText(displayName);
        // A user without a profile photo has none to show; the row still gets its unblock button.
        Photo profilePhoto = blocked.getTargetUserInfo().getUser().getProfilePhoto();
        Image.loadCircle(activity, profilePhoto != null ? profilePhoto.getThumbnailUrl() : null, holder.mProfilePhotoImageView);
        holder.mUnlockRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.INSTANCE.showYesNoDialog(activity, activity.getString(R.string.unlock),
                        activity.getString(R.string.would_you_like_to_unlock_to_display_name).replace("{display_name}", displayName),
                        new DialogHelper.OnSimpleClickListener() {

                            @Override
                            public void onYesClick() {
                                // subscribeOn moves the request off the main thread. observeOn
                                // brings both callbacks back to it, because they touch views and
                                // the adapter.
                                Disposable disposable = UserInfoController.INSTANCE.unblockUser(blocked.getTargetUserInfo().getObjectId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        // Checked before removal: a size of 1 means this row is
                                        // the last, so the empty-state message is shown. The value
                                        // of the emitted Boolean is not checked; any emission
                                        // removes the row.
                                        if (adapter.getItems().size() == 1) {
                                            // post queues the label update to run after this
                                            // callback on the label's message queue.
                                            adapter.getWelcomeTextView().post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    adapter.getWelcomeTextView().setText(R.string.you_do_not_have_blocked_users);
                                                    adapter.getWelcomeTextView().setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        // Uses the holder's current adapter position rather than
                                        // the bound position, which can be out of date once
                                        // earlier removals have shifted the rows.
                                        adapter.removeItemAt(holder, holder.getAdapterPosition());
                                    }
                                }, new Consumer<Throwable>() {

                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // getLocalizedMessage can return null, so the throwable's
                                        // toString is shown in that case.
                                        String message = throwable.getLocalizedMessage();
                                        Toast.makeText(activity, message != null ? message : throwable.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // The subscription is held by the activity through addDisposable
                                // rather than by this row.
                                activity.addDisposable(disposable);
                            }

                            @Override
                            public void onNoClick() {

                            }
                        });
            }
        });
    }
}
