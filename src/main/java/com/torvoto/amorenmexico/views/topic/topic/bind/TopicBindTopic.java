/*
 * Binds a topic's header row in the reply list and wires each of its actions. Text and counters
 * are set from the topic straight away, and several background calls fill in more later: the forum
 * origin, the creator's name and photo, whether the user has favorited the topic, the photos, and
 * the portal's share setting. The favorite button's view tag ("like" or "dislike") is the only
 * like state kept on the row. onBind, toggleFavorite and updateFavoriteButton all read and write
 * that tag. Actions that need a session send a logged-out user to the login screen instead. After
 * a reply is submitted, the interstitial's close callback leads to a suggestion to send the
 * creator a private message.
 */
package com.torvoto.amorenmexico.views.topic.topic.bind;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.cloud.ConversationController;
import com.torvoto.amorenmexico.interfaces.ExistsCallback;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.Share;
import com.torvoto.amorenmexico.models.Forum;
import com.torvoto.amorenmexico.models.NormalConversation;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Reply;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.torvoto.amorenmexico.views.conversation.conversation.ConversationActivity;
import com.torvoto.amorenmexico.views.forum.ForumsListActivity;
import com.torvoto.amorenmexico.views.login.LoginActivity;
import com.torvoto.amorenmexico.views.report.ReportActivity;
import com.torvoto.amorenmexico.views.topic.likes.list.TopicLikesListActivity;
import com.torvoto.amorenmexico.views.topic.list.TopicsListActivity;
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity;
import com.torvoto.amorenmexico.views.topic.topic.TopicAdapter;
import com.torvoto.amorenmexico.views.topic.topic.TopicPhotosAdapter;
import com.torvoto.amorenmexico.views.topic.topic.TopicReplyBottomSheetDialogFragment;
import com.torvoto.amorenmexico.views.topic.topic.viewholder.TopicTopicViewHolder;
import com.torvoto.amorenmexico.views.user.profile.ProfileActivity;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.wooplr.spotlight.SpotlightView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stateless helper: every member is static, and per-row state lives only in the holder's views and
 * their tags.
 */
public class TopicBindTopic {

    /**
     * Called for each bind of the header holder, so every conditional view is first reset (hidden,
     * or tagged "dislike") before it is maybe shown again. Async callbacks capture this holder and
     * write into it whenever they finish. The activity must be a TopicActivity for the sort menu
     * and the reply flow, because both cast it.
     */
    public static void onBind(final BaseActivity activity, final TopicAdapter adapter, final TopicTopicViewHolder holder, final Topic topic, final int position, final TopicAdapter.OnTopicListener listener) throws Exception {
        holder.mTitleTextView.setText(topic.getTitle());
        holder.mBodyTextView.setText(topic.getBody());
        holder.mCreatedAtTextView.setText(Application.Companion.getInstance().getPrettyTime().format(topic.getCreatedAt()));

        // Starts as "dislike" so a recycled holder shows an unliked button until the favorite
        // check below, if any, sets the real state.
        holder.mFavoriteButtonRelativeLayout.setTag("dislike");

        // Vamos a cargar el numero de likes.
        updateFavoritesCount(topic, holder, false);

        // PAra desplegar la lista de likes.
        holder.mFavoritesCountRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicLikesListActivity.Companion.open(activity, topic);
            }
        });

        // The small subtitle always shows the raw count, zero included. The larger label below
        // appears only when there are replies.
        holder.mRepliesSubtitleCountTextView.setText(String.valueOf(topic.getRepliesCount()));

        holder.mRepliesCountRelativeLayout.setVisibility(View.GONE);

        if (topic.getRepliesCount() > 0) {
            // The {number} placeholder in the string resource is replaced by the count. With 7
            // replies the "{number}" token becomes "7".
            String formatted = activity.getString(R.string.replies_count).replace("{number}", String.valueOf(topic.getRepliesCount()));
            holder.mRepliesCountTextView.setText(formatted);

            holder.mRepliesCountRelativeLayout.setVisibility(View.VISIBLE);
        }

        // Both origin rows are hidden up front, so a holder reused for another topic doesn't keep
        // stale forum links while findOrigin is still pending.
        holder.mOriginParentLinearLayout.setVisibility(View.GONE);
        holder.mOriginChildLinearLayout.setVisibility(View.GONE);

        // Vamos a consultar el origen del foro porque si tiene forum padre debemos cambiar unas cosas.
        if (topic.getForum() != null) {
            // findOrigin returns the forum chain. One entry means the topic's forum is a child
            // shown on its own. Two entries are read as parent first, then child. Any other size,
            // or an error, leaves both rows hidden.
            topic.getForum().findOrigin(new FindCallback<Forum>() {
                @Override
                public void done(List<Forum> objects, ParseException e) {
                    if (e == null) {
                        if (objects.size() == 1) {
                            // Esto significa que el forum es child.
                            final Forum forum = objects.get(0);
                            holder.mOriginChildTextView.setText(forum.getName());
                            holder.mOriginChildLinearLayout.setVisibility(View.VISIBLE);
                            holder.mOriginChildLinearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TopicsListActivity.open(activity, forum.getObjectId(), forum.getName(), false);
                                }
                            });
                        } else if (objects.size() == 2) {
                            // The parent link opens a forums list, not a topics list, so the user
                            // can browse the parent's sub-forums.
                            final Forum forum = objects.get(0);
                            holder.mOriginParentTextView.setText(forum.getName());
                            holder.mOriginParentLinearLayout.setVisibility(View.VISIBLE);
                            holder.mOriginParentLinearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ForumsListActivity.open(activity, forum.getObjectId(), forum.getName(), false, true);
                                }
                            });

                            // The second entry is the forum the topic sits in, so its link opens
                            // that forum's topics list, as in the single-entry case.
                            final Forum forum2 = objects.get(1);
                            holder.mOriginChildTextView.setText(forum2.getName());
                            holder.mOriginChildLinearLayout.setVisibility(View.VISIBLE);
                            holder.mOriginChildLinearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TopicsListActivity.open(activity, forum2.getObjectId(), forum2.getName(), false);
                                }
                            });
                        }
                    }
                }
            });
        }

        if (topic.getRepliesCount() > 0) {
            holder.mRepliesInfoContainerRelativeLayout.setVisibility(View.VISIBLE);
        }

        // Views, small replies and small favorites each follow the same pattern: hide first, then
        // show only for a count above zero.
        holder.mViewsCountRelativeLayout.setVisibility(View.GONE);

        if (topic.getViewsCount() > 0) {
            holder.mViewsCountRelativeLayout.setVisibility(View.VISIBLE);
        }

        holder.mViewsCountTextView.setText(String.valueOf(topic.getViewsCount()));

        holder.mSmallRepliesCountRelativeLayout.setVisibility(View.GONE);

        if (topic.getRepliesCount() > 0) {
            holder.mSmallRepliesCountRelativeLayout.setVisibility(View.VISIBLE);
        }

        holder.mSmallRepliesCountTextView.setText(String.valueOf(topic.getRepliesCount()));

        holder.mSmallFavoritesCountRelativeLayout.setVisibility(View.GONE);

        if (topic.getFavoritesCount() > 0) {
            holder.mSmallFavoritesCountRelativeLayout.setVisibility(View.VISIBLE);
        }

        // Only a logged-in user can have favorites, so a guest keeps the default "dislike" tag set
        // above. On error the tag is left unchanged.
        if (User.Companion.isLogged()) {
            // Esto es para determinar si la sesion del usuario tiene agregado el topico a favoritos.
            User.Companion.getLoggedUser().isFavoriteTopic(topic, new ExistsCallback() {
                @Override
                public void done(boolean exists, ParseException e) {
                    if (e == null) {
                        if (exists) holder.mFavoriteButtonRelativeLayout.setTag("like");
                        else holder.mFavoriteButtonRelativeLayout.setTag("dislike");

                        // Recolors the button from the tag just written.
                        updateFavoriteButton(holder);
                    }
                }
            });
        }

        // INVISIBLE rather than GONE keeps the avatar's space in the layout, so the header doesn't
        // shift when the photo arrives. It becomes visible only after the thumbnail loads
        // successfully.
        holder.mCreatorProfilePhotoImageView.setVisibility(View.INVISIBLE);

        // Con esto podremos obtener tanto el display name como la foto del perfil.
        topic.getUser().fetchInBackground(new GetCallback<User>() {
            @Override
            public void done(User object, ParseException e) {
                onUserFetched((User) object, e);
            }

            public void onUserFetched(User user, ParseException e) {
                if (e == null) {
                    // The display name is set as soon as the user fetch succeeds. The photo needs
                    // a second request, so the name can appear before the avatar does.
                    holder.mCreatorDisplayNameTextView.setText(user.getDisplayName());
                    user.getProfilePhoto(new GetCallback<Photo>() {
                        @Override
                        public void done(Photo object, ParseException e) {
                            onPhotoFetched((Photo) object, e);
                        }

                        public void onPhotoFetched(Photo photo, ParseException e) {
                            if (e == null) {
                                Image.loadCircle(activity, photo.getThumbnailUrl(), holder.mCreatorProfilePhotoImageView);

                                holder.mCreatorProfilePhotoImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });

        //Se ejecuta al presionar el boton de me gusta.
        holder.mFavoriteButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login with this topic, so no favorite state is changed for
                // them.
                if (!User.Companion.isLogged()) {
                    LoginActivity.Companion.openFromTopic(activity, topic);
                } else {
                    // toggleFavorite flips the tag at once and only then asks the server. The
                    // listener below is therefore told right after the local flip, before the
                    // server result is known.
                    toggleFavorite(holder, topic);

                    if (listener != null) {
                        listener.onFavoriteStatusChanged();
                    }
                }
            }
        });

        //Se ejecuta al presionar la cabecera.
        holder.mTopTopicInfoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a profile needs both a session and the creator's UserInfo record. If
                // fetching that record fails, the tap does nothing.
                if (User.Companion.isLogged()) {
                    // Obtenemos la informacion del usuario.
                    topic.getUserInfo(new GetCallback<UserInfo>() {
                        @Override
                        public void done(UserInfo object, ParseException e) {
                            onUserInfoFetched((UserInfo) object, e);
                        }

                        public void onUserInfoFetched(UserInfo userInfo, ParseException e) {
                            if (e == null) {
                                // Abrimos el perfil del usuario.
                                ProfileActivity.Companion.openByUserInfo(activity, userInfo.getObjectId());
                            }
                        }
                    });
                } else {
                    // Abrimos la ventana de inicio de sesion.
                    LoginActivity.Companion.openFromTopic(activity, topic);
                }
            }
        });

        // The reply button and the quick-answer box at the bottom of the screen both open the same
        // reply sheet with no draft text.
        holder.mReplyButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyFragment(activity, holder, adapter, topic, null);
            }
        });

        // Referencia a la caja inferior de "Escribe tu respuesta aqui"
        LinearLayout quickAnswerLinearLayout = activity.findViewById(R.id.quick_answer_linear_layout);

        // This box and the icon below are looked up on the activity, not the holder, because they
        // sit outside the row. The null checks cover layouts that don't contain them.
        if (quickAnswerLinearLayout != null) {
            quickAnswerLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openReplyFragment(activity, holder, adapter, topic, null);
                }
            });
        }

        // Referencia a la foto de usurio
        final ImageView view = activity.findViewById(R.id.quick_answer_icon_image_view);

        // The quick-answer icon shows the logged-in user's own photo, not the topic creator's.
        // Guests keep whatever the layout shows by default.
        if (view != null && User.Companion.isLogged()) {
            User.Companion.getLoggedUser().getProfilePhoto(new GetCallback<Photo>() {
                @Override
                public void done(Photo object, ParseException e) {
                    onLoggedPhotoFetched((Photo) object, e);
                }

                public void onLoggedPhotoFetched(Photo photo, ParseException e) {
                    if (e == null) {
                        Image.loadCircle(activity, photo.getThumbnailUrl(), view);
                    }
                }
            });
        }

        // Se ejecuta al presionar el menu de clasificar respuestas.
        holder.mSortByRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu(activity, holder.mSortByRelativeLayout);
            }
        });

        // Vamoa a preparar todo de las fotos.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        // A new three-column grid manager and photos adapter are made on every bind, so a reused
        // holder never keeps the previous topic's photos adapter.
        holder.mPhotosRecyclerView.setLayoutManager(gridLayoutManager);

        final TopicPhotosAdapter topicPhotosAdapter = new TopicPhotosAdapter(activity, holder.mPhotosRecyclerView, topic);
        holder.mPhotosRecyclerView.setAdapter(topicPhotosAdapter);

        // Photos are only looked up when the topic reports at least one. Otherwise the container
        // keeps its current visibility and no request is made.
        if (topic.getPhotosCount() > 0) {
            holder.mPhotosContainerLinearLayout.setVisibility(View.VISIBLE);
            holder.mPhotosCountTextView.setText(String.valueOf(topic.getPhotosCount()));
            bindPhotos(topic, topicPhotosAdapter);
        }

        // Cuando el usuario presiona el boton de opciones.
        holder.mOptionsButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the report item is handled here. Reporting needs a session, so guests are
                // redirected to login.
                DialogHelper.INSTANCE.showPopUpMenu(activity, holder.mOptionsButtonRelativeLayout, R.menu.menu_topic_options, new DialogHelper.OnPopUpClickListener() {
                    @Override
                    public void onPopUpClickListener(MenuItem item) {
                        if (item.getItemId() == R.id.option_report) {
                            // Condicion para saber si el usuario esta logueado para permitirle reportar el foro.
                            if (!User.Companion.isLogged()) {
                                // Si el usuario no se encuentra logueado lo invitamos a hacerlo.
                                LoginActivity.Companion.openFromTopic(activity, topic);
                            } else {
                                // Si el usuario se encuentra logueado abrimos la vista para reportar.
                                ReportActivity.openTopic(activity, topic.getObjectId());
                            }
                        }
                    }
                });
            }
        });

        // This callback can only hide the share button. When the portal setting is off, or the
        // fetch fails, the button keeps its current visibility.
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal object, ParseException e) {
                onPortalFetched((Portal) object, e);
            }

            public void onPortalFetched(Portal portal, ParseException e) {
                if (e == null) {
                    if (portal.disableShareTopicButton()) {
                        holder.mShareButtonRelativeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        holder.mShareButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.INSTANCE.topic(activity, topic);
            }
        });

        // Avisos
        Portal portal = adapter.getPortal();

        // The portal from the adapter decides whether the top ad area is shown. The ad is drawn
        // into it only if the adapter already has one, so the area can be visible but empty until
        // then.
        if (portal.getAndroidAds().getEnableTopicTopicTopNativeAd()) {
            holder.mNativeAdTopParentLinearLayout.setVisibility(View.VISIBLE);

            if (adapter.getTopNativeAd() != null) {
                // Vamos a mostrar el anuncio.
                adapter.getTopNativeAd().show(holder.mNativeAdTopParentLinearLayout);
            }
        } else {
            holder.mNativeAdTopParentLinearLayout.setVisibility(View.GONE);
        }

        // Unlike the top ad, the bottom ad is used with no setting or null check, so the adapter
        // must always supply one.
        adapter.getBottomNativeAd().show(holder.mNativeAdParentLinearLayout);
    }

    // Accion cuando el usuario le da me gusta al topico.
    private static void toggleFavorite(final TopicTopicViewHolder holder, final Topic topic) {
        // A missing tag counts as not liked, so the first tap on a tagless button sets "like".
        boolean liked = holder.mFavoriteButtonRelativeLayout.getTag() != null && holder.mFavoriteButtonRelativeLayout.getTag().equals("like");

        // Optimistic flip: the button changes at once, before any network call.
        if (liked) {
            holder.mFavoriteButtonRelativeLayout.setTag("dislike");
            updateFavoriteButton(holder);
        } else {
            holder.mFavoriteButtonRelativeLayout.setTag("like");
            updateFavoriteButton(holder);
        }

        // The server's record decides the action, not the local tag. If the favorite exists it is
        // removed, otherwise it is created. Two quick taps both query the server, and each acts on
        // what it finds.
        User.Companion.getLoggedUser().isFavoriteTopic(topic, new ExistsCallback() {
            @Override
            public void done(boolean exists, ParseException e) {
                if (e == null) {
                    if (exists) {
                        User.Companion.getLoggedUser().removeFavoriteTopic(topic, new FunctionCallback<HashMap<?, ?>>() {
                            @Override
                            public void done(HashMap<?, ?> object, ParseException e) {
                                onFavoriteRemoved((HashMap) object, e);
                            }

                            // On success the tag is set to the server's new state and the count is
                            // reloaded from the server. On failure the tag returns to "like",
                            // since the favorite still exists.
                            public void onFavoriteRemoved(HashMap<String, Object> params, ParseException e) {
                                if (e == null) {
                                    holder.mFavoriteButtonRelativeLayout.setTag("dislike");
                                    updateFavoriteButton(holder);
                                    updateFavoritesCount(topic, holder, true);
                                } else {
                                    holder.mFavoriteButtonRelativeLayout.setTag("like");
                                    updateFavoriteButton(holder);
                                }
                            }
                        });
                    } else {
                        // The mirror of the removal branch. On failure the tag goes back to
                        // "dislike" because no favorite was created.
                        User.Companion.getLoggedUser().createFavoriteTopic(topic, new FunctionCallback<HashMap<?, ?>>() {
                            @Override
                            public void done(HashMap<?, ?> object, ParseException e) {
                                onFavoriteCreated((HashMap) object, e);
                            }

                            public void onFavoriteCreated(HashMap<String, Object> params, ParseException e) {
                                if (e == null) {
                                    holder.mFavoriteButtonRelativeLayout.setTag("like");
                                    updateFavoriteButton(holder);
                                    updateFavoritesCount(topic, holder, true);
                                } else {
                                    holder.mFavoriteButtonRelativeLayout.setTag("dislike");
                                    updateFavoriteButton(holder);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reads the tag and paints the icon and label with the matching theme color. Any tag other
     * than "like", including null, is rewritten as "dislike", so after this call the tag always
     * holds exactly one of the two values.
     */
    private static void updateFavoriteButton(TopicTopicViewHolder holder) {
        boolean liked = holder.mFavoriteButtonRelativeLayout.getTag() != null && holder.mFavoriteButtonRelativeLayout.getTag().equals("like");

        // Colors come from the application context, not the holder's view, so this method needs
        // nothing but the holder.
        int colorButton = ContextCompat.getColor(Application.Companion.getInstance(), R.color.colorButton);
        int colorActionButton = ContextCompat.getColor(Application.Companion.getInstance(), R.color.colorActionButton);

        if (liked) {
            holder.mFavoriteButtonRelativeLayout.setTag("like");
            holder.mFavoriteButtonImageView.setColorFilter(colorButton);
            holder.mFavoriteButtonTextView.setTextColor(colorButton);
        } else {
            holder.mFavoriteButtonRelativeLayout.setTag("dislike");
            holder.mFavoriteButtonImageView.setColorFilter(colorActionButton);
            holder.mFavoriteButtonTextView.setTextColor(colorActionButton);
        }
    }

    // Actualiza el texto que muestra la cantidad de megustas.
    private static void updateFavoritesCount(final Topic topic, final TopicTopicViewHolder holder, boolean fetch) {
        // fetch is false on the first bind, so the cached count is shown at no cost. After a
        // favorite is created or removed it is true, so the count changed on the server is loaded
        // before display.
        if (fetch) {
            topic.fetchInBackground(new GetCallback<Topic>() {
                @Override
                public void done(Topic object, ParseException e) {
                    onTopicFetched((Topic) object, e);
                }

                public void onTopicFetched(Topic fetchedTopic, ParseException e) {
                    if (e == null) {
                        // After a successful fetch the same rule applies as in the non-fetch
                        // branch below. On a fetch error nothing is updated and the old count
                        // stays on screen.
                        if (topic.getFavoritesCount() > 0) {
                            holder.mFavoritesCountTextView.setText(String.valueOf(topic.getFavoritesCount()));
                            holder.mFavoritesCountRelativeLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.mFavoritesCountRelativeLayout.setVisibility(View.INVISIBLE);
                        }

                        // The small counter's text is always written, even when it is 0. Whether
                        // it shows is decided in onBind, not here.
                        holder.mSmallFavoritesCountTextView.setText(String.valueOf(topic.getFavoritesCount()));
                    }
                }
            });
        } else {
            // A count of 0 makes the large row INVISIBLE, not GONE, so the header layout doesn't
            // collapse. For example, 3 favorites shows "3", and 0 hides the row but keeps its
            // space.
            if (topic.getFavoritesCount() > 0) {
                holder.mFavoritesCountTextView.setText(String.valueOf(topic.getFavoritesCount()));
                holder.mFavoritesCountRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mFavoritesCountRelativeLayout.setVisibility(View.INVISIBLE);
            }

            holder.mSmallFavoritesCountTextView.setText(String.valueOf(topic.getFavoritesCount()));
        }
    }

    /**
     * Builds a fresh popup each time it is opened. The cast to TopicActivity means this must only
     * run on that screen.
     */
    private static void showSortMenu(final BaseActivity activity, RelativeLayout sortByRelativeLayout) {
        PopupMenu popupMenu = new PopupMenu(activity, sortByRelativeLayout);
        popupMenu.getMenuInflater().inflate(R.menu.menu_content_topic_item_topic, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each menu item maps to one RepliesSort value. An item that matches none of them
                // leaves the sort as it was.
                if (item.getItemId() == R.id.action_sort_by_best_replies) {
                    ((TopicActivity) activity).setRepliesSort(Topic.RepliesSort.THUMBS_UP_COUNT);
                } else if (item.getItemId() == R.id.action_sort_by_newest_first) {
                    ((TopicActivity) activity).setRepliesSort(Topic.RepliesSort.CREATED_AT_DESC);
                } else if (item.getItemId() == R.id.action_sort_by_oldest_first) {
                    ((TopicActivity) activity).setRepliesSort(Topic.RepliesSort.CREATED_AT_ASC);
                }

                ((TopicActivity) activity).load();

                // load() runs for any item, after the sort is set, and returning true marks the
                // click as handled.
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Passes the adapter two lists: every photo, and a preview made of at most the first three.
     * Photos already on the topic are used without another request.
     */
    private static void bindPhotos(final Topic topic, final TopicPhotosAdapter photosAdapter) {
        // Verificamos si ya cargamos las fotos.
        if (topic.getPhotos() != null && topic.getPhotos().size() > 0) {
            // Cuando recuperamos las fotos filtramos para solo dejar 3 registros.
            List<Photo> filteredPhotos = new ArrayList<>();

            // Only indices 0 to 2 are copied. With 5 photos the preview holds photos 0, 1 and 2
            // and the full list keeps all 5. With 2 photos both lists hold the same 2.
            for (int i = 0; i < topic.getPhotos().size(); i++) {
                if (i < 3) {
                    filteredPhotos.add(topic.getPhotos().get(i));
                }
            }

            photosAdapter.updateDataSet(topic.getPhotos(), filteredPhotos);
        } else {
            // Nothing is cached yet, so the photos are loaded first. The same cut to three
            // applies, and on error the adapter is left as it was.
            topic.findPhotos(0, new FindCallback<Photo>() {
                @Override
                public void done(List<Photo> objects, ParseException e) {
                    if (e == null) {
                        List<Photo> filteredPhotos = new ArrayList<>();

                        for (int i = 0; i < objects.size(); i++) {
                            if (i < 3) {
                                filteredPhotos.add(objects.get(i));
                            }
                        }

                        photosAdapter.updateDataSet(objects, filteredPhotos);
                    }
                }
            });
        }
    }

    /*
        Cuando el usuario desee crear una respuesta.
     */
    private static void openReplyFragment(final BaseActivity activity, final TopicTopicViewHolder holder, final TopicAdapter adapter, final Topic topic, String text) {
        // Guests never see the reply sheet. They are sent to login with this topic instead.
        if (!User.Companion.isLogged()) {
            LoginActivity.Companion.openFromTopic(activity, topic);
        } else {
            // Abrimos el modal para poder escribir la respuesta
            TopicReplyBottomSheetDialogFragment replyBottomSheetDialog;

            // A null text opens an empty sheet. Non-null text is a draft handed back by
            // onContinueWriting, so reopening keeps what the user typed.
            if (text == null) {
                replyBottomSheetDialog = TopicReplyBottomSheetDialogFragment.newInstance(activity);
            } else {
                replyBottomSheetDialog = TopicReplyBottomSheetDialogFragment.newInstance(activity, text);
            }

            // Hacemos la recarga de InterticialAd.
            adapter.getReplyInterstitial().load();

            // The callback is set before show, so each sheet instance reports its own submit,
            // continue or discard.
            replyBottomSheetDialog.setTopicReplyCallback(new TopicReplyBottomSheetDialogFragment.TopicReplyCallback() {
                @Override
                public void onClick(String body) {
                    // Cuando el usuario presiona el boton responder.

                    if (body.length() > 0) {
                        // Prepapramos un nuevo comentario.
                        final Reply reply = new Reply();
                        // Only a non-empty body builds a reply. An empty submit does nothing here.
                        reply.init(User.Companion.getLoggedUser(), topic, body);

                        // The save runs in the background. On success the user's reply count is
                        // updated, if they are still logged in, and the screen refreshes so the
                        // new reply appears.
                        reply.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    if (User.Companion.isLogged()) {
                                        // Actualizamos la cantidad de respuestas que ha hecho el usuario.
                                        User.Companion.getLoggedUser().updateReplyCount();
                                    }

                                    ((TopicActivity) activity).refresh();
                                }
                            }
                        });

                        // The close callback is set before show(), so closing this ad triggers the
                        // snackbar and the message suggestion. Both depend on the ad closing, not
                        // on whether the save has finished or worked.
                        adapter.getReplyInterstitial().setOnAdClosedCallback(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                return onAdClosed();
                            }

                            public Unit onAdClosed() {
                                ((TopicActivity) activity).showSuccessfullySnackbar();
                                showPrivateMessageSuggestion(activity, holder, topic);

                                return null;
                            }
                        });

                        // The interstitial was loaded when the sheet opened, which gives it time
                        // to be ready by the time the user submits.
                        adapter.getReplyInterstitial().show(activity);
                    }
                }

                // A new sheet is built with the current body as its draft text, so the draft
                // carries over.
                @Override
                public void onContinueWriting(String body) {
                    // Debemos volver a crear la vista que abra el fragment.
                    openReplyFragment(activity, holder, adapter, topic, body);
                }

                @Override
                public void onDiscard() {

                }
            });

            // Abrimos el modal para poder escribir la respuesta
            replyBottomSheetDialog.show(activity.getSupportFragmentManager(), "topic");
        }
    }

    // Este metodo es para consultar si el usuario ya le envio un mensaje privado al creador del topico y sno para invitar al usuario a hacerlo.
    private static void showPrivateMessageSuggestion(final BaseActivity activity, final TopicTopicViewHolder holder, final Topic topic) {
        // Solo lo haremos si el usuario esta logueado.
        if (!User.Companion.isLogged()) return;

        // Si el usuario es el mismo creador tampoco enviaremos mensaje privado.
        if (User.getCurrentUser().equals(topic.getUser())) return;

        // Ni si el creador es una cuenta del sistema.
        if (topic.getUser().isSys()) return;

        // Obtenemos la conversacion del usuario para concluir ya es una conversacion existente entre los usuarios.
        User.Companion.getLoggedUser().conversationExists(topic.getPortal(), topic.getUser(), new ExistsCallback() {
            // The checks above skip guests, the creator replying to their own topic, and system
            // accounts. The dialog appears only when no conversation exists yet between the
            // current user and the creator in this portal.
            @Override
            public void done(boolean exists, ParseException e) {
                if (e == null) {
                    Logger.error("Exists:" + exists);

                    // Significa que la conversacion no existe entonces invitamos al usuario a hacerlo.
                    if (!exists) {
                        // The creator's display name fills the {display_name} placeholder in the
                        // prompt.
                        String bodyMessage = activity.getString(R.string.would_you_like_you_send_a_private_message_to_someone).replace("{display_name}", topic.getUser().getDisplayName());

                        // The first option starts a conversation. The second ("not now") points
                        // the user to the creator's avatar, where they can open the profile.
                        DialogHelper.INSTANCE.showTwoOptionsDialog(activity, false, activity.getString(R.string.send_private_message), bodyMessage, activity.getString(R.string.write_message), activity.getString(R.string.not_now), new DialogHelper.OnSimpleTwoOptionsClickListener() {
                            @Override
                            public void onOption1Click() {
                                // The Disposable from the conversation request is handed to
                                // activity.execute, which receives the subscription.
                                activity.execute(new Function0<Disposable>() {
                                    @Override
                                    public Disposable invoke() {
                                        return createConversation();
                                    }

                                    public Disposable createConversation() {
                                        // The request runs on the io scheduler and its result is
                                        // observed on the main thread, because opening
                                        // ConversationActivity is UI work. The new conversation's
                                        // id selects the screen to open.
                                        return ConversationController.INSTANCE.create(topic.getUser().getObjectId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Consumer<NormalConversation>() {
                                                    @Override
                                                    public void accept(NormalConversation normalConversation) throws Exception {
                                                        onConversationCreated(normalConversation);
                                                    }

                                                    public void onConversationCreated(NormalConversation conversation) throws Exception {
                                                        // Abrimos la conversacion.
                                                        ConversationActivity.Companion.open(activity, conversation.getConversationId());
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        onConversationError(throwable);
                                                    }

                                                    public void onConversationError(Throwable e) throws Exception {

                                                    }
                                                });
                                    }
                                });
                            }

                            @Override
                            public void onOption2Click() {
                                // Targets the creator's avatar on this holder, which was set
                                // visible only after its photo loaded.
                                showProfileSpotlight(activity, holder.mCreatorProfilePhotoImageView);
                            }
                        });
                    }
                } else {
                    Logger.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Shows a one-time hint overlay that highlights the given view and explains that tapping a
     * user's photo opens their profile.
     */
    private static void showProfileSpotlight(BaseActivity activity, View view) {
        // The dialog answer can come after the row has been scrolled away or detached. Without
        // this check the spotlight would target a view that is off screen.
        if (!ViewCompat.isAttachedToWindow(view)) return;

        // Color a aplicar
        String color = "#D32F2F".replace("#", "#DC");

        // The replace puts "DC" after the "#", so "#D32F2F" becomes the eight-digit ARGB string
        // "#DCD32F2F". The mask is then the same red with a partly transparent alpha.
        new SpotlightView.Builder(activity)
                .fadeinTextDuration(300L)
                .lineAnimDuration(300L)
                .introAnimationDuration(300L)
                .performClick(true)
                .headingTvColor(Color.parseColor("#FFFFFF"))
                .headingTvSize(32)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .headingTvText(activity.getString(R.string.view_profile))
                .subHeadingTvText(activity.getString(R.string.tap_over_users_photo_to_view_their_profile))
                .maskColor(Color.parseColor(color))
                .target(view)
                .lineAndArcColor(Color.parseColor("#7C4DFF"))
                .dismissOnTouch(true)
                .enableDismissAfterShown(true)
                .usageId("IntroTopicViewUserProfile")
                .dismissOnBackPress(true)
                .show();
    }
}
