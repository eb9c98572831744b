/*
 * Static helpers around Glide for loading images into views, plus a direct HTTP download wrapped
 * in an RxJava Single. The callback variants of load and loadCircle first clear any earlier
 * request on the view and blank it. They then load a URL or drawable resource and notify
 * OnResourceReadyCallback when the image is ready; a failed load calls nothing. Exceptions and
 * OutOfMemoryError thrown while starting a request are swallowed, so the view just stays empty.
 * getSquareBitmap and downloadBitmap deliver a Bitmap through a Glide SimpleTarget.
 * downloadBitmapAsync does its own fetch and decode each time the Single is subscribed.
 */
package com.torvoto.amorenmexico.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Image {
    /**
     * Crops the image into a circle with CircleTransform and shows a transparent placeholder until
     * it arrives.
     */
    public static void loadCircle(
            final Context context,
            final String imageUrl,
            final ImageView imageView,
            final OnResourceReadyCallback callback) {
        // OutOfMemoryError is caught along with Exception, so a large image or a bad argument
        // leaves the view blank instead of ending the app.
        try {
            // Clearing the view's earlier Glide request stops a late result, for example from a
            // recycled list row, from landing here. Setting a null drawable removes the old
            // picture while the new one loads.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);

            Glide.with(context)
                    .load(imageUrl)
                    .transform(new CircleTransform(context))
                    .placeholder(android.R.color.transparent)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Failures go to notifyFailed, which does nothing but return false.
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            return this.notifyFailed(e, s, target, b);
                        }

                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return this.notifyReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean notifyReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if(callback != null) {
                                callback.onReady();
                            }

                            // Returning false lets Glide go on and put the drawable into the view
                            // itself; true would stop the target from being updated.
                            return false;
                        }

                        // The callback is not called on failure, so a caller waiting on onReady is
                        // never told the load failed.
                        public boolean notifyFailed(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Passes a null callback, which notifyReady checks before calling.
     */
    public static void loadCircle(final Context context, final String imageUrl, final ImageView imageView) {
        loadCircle(context, imageUrl, imageView, null);
    }

    /**
     * Plain load with no clearing and no placeholder; whatever the view showed stays until the new
     * image arrives.
     */
    public static void load(final Context context, final String imageUrl, final ImageView imageView) {
        try {
            Glide.with(context).load(imageUrl).into(imageView);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Same plain load for a drawable resource id instead of a URL.
     */
    public static void load(final Context context, final @DrawableRes int drawableRes, final ImageView imageView) {
        try {
            Glide.with(context).load(drawableRes).into(imageView);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Used when the view's static type is CircleImageView; it behaves like the plain ImageView URL
     * overload.
     */
    public static void load(final Context context, String imageUrl, CircleImageView imageView) {
        try {
            Glide.with(context).load(imageUrl).into(imageView);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Drawable resource variant with a ready callback; unlike the URL variants it sets no
     * placeholder.
     */
    public static void load(
            final Context context,
            final @DrawableRes int drawableRes,
            final ImageView imageView,
            final OnResourceReadyCallback callback) {
        try {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);

            Glide.with(context).load(drawableRes)
                    .listener(new RequestListener<Integer, GlideDrawable>() {
                        public boolean onException(Exception e, Integer resourceId, Target<GlideDrawable> target, boolean b) {
                            return this.notifyFailed(e, resourceId, target, b);
                        }

                        public boolean onResourceReady(GlideDrawable resource, Integer resourceId, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return this.notifyReady(resource, resourceId, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean notifyReady(GlideDrawable resource, Integer resourceId, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onReady();
                            }

                            return false;
                        }

                        public boolean notifyFailed(Exception exception, Integer resourceId, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * URL variant with a ready callback and a transparent placeholder, the same as loadCircle
     * without the circle crop.
     */
    public static void load(
            final Context context,
            final String imageUrl,
            final ImageView imageView,
            final OnResourceReadyCallback callback) {
        try {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);

            Glide.with(context).load(imageUrl)
                    .placeholder(android.R.color.transparent)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean b) {
                            return this.notifyFailed(e, url, target, b);
                        }

                        public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return this.notifyReady(resource, url, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean notifyReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if(callback != null) {
                                callback.onReady();
                            }

                            return false;
                        }

                        public boolean notifyFailed(Exception exception, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * SimpleTarget(200, 200) asks Glide for a bitmap sized to 200 by 200. There is no try block
     * here, and a failed load never reaches the callback; a null callback is ignored.
     */
    public static void getSquareBitmap(final Context context, String imageUrl, final Image.OnBitmapReadyCallback callback) {
        Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>(200, 200) {
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                this.notifyReady(resource, glideAnimation);
            }

            public void notifyReady(Bitmap bitmap, GlideAnimation animation) {
                if(callback != null) {
                    callback.onReady(bitmap);
                }

            }
        });
    }

    /**
     * The target has no size, so Glide uses the image's own size. The callback must not be null,
     * because only the bitmap is checked. Errors thrown while starting the load are swallowed.
     */
    public static void downloadBitmap(final Context context, final String imageUrl, final Image.OnBitmapReadyCallback callback) {
        try {
            Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    this.notifyReady(resource, glideAnimation);
                }

                public void notifyReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    if (bitmap != null) {
                        callback.onReady(bitmap);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Single.create does the work on whichever thread subscribes. Android forbids network access
     * on the main thread, so callers must subscribe on a background scheduler. Each subscription
     * opens a new connection.
     */
    public static Single<Bitmap> downloadBitmapAsync(final Context context, final String imageUrl) {
        return Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL url = new URL(imageUrl);
                    connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    // decodeStream returns null when the data is not a decodable image; RxJava 2
                    // turns onSuccess(null) into a NullPointerException error for the subscriber.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    emitter.onSuccess(myBitmap);
                } catch (OutOfMemoryError e) {
                    emitter.onError(e);
                } catch (IOException e) {
                    emitter.onError(e);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // Runs on success and on failure: the stream is closed, ignoring close errors,
                    // and the connection is released.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Called with no arguments once Glide has the image; it says nothing about which request
     * finished.
     */
    public interface OnResourceReadyCallback {
        public void onReady();
    }

    public interface OnBitmapReadyCallback {
        public void onReady(Bitmap bitmap);
    }
}
