package cn.valnetia.electronic.app.personal.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;

import java.io.File;

/**
 * Static entry point that only delegates each call; it holds no state of its own.
 */
@SuppressWarnings({"unused"})
public final class GlideApp {

  // Private constructor, because the class offers only static methods and is never instantiated.
  private GlideApp() { }

  public static e_2 get(Context context) {
    return e_2.d(context);
  }

  public static File getPhotoCacheDir(Context context) {
    return e_2.k(context);
  }

  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(e_2 glide) {
    e_2.q(glide);
  }

  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    e_2.v();
  }

  // Each with(...) cast throws ClassCastException if the returned request manager is not a
  // GlideRequests.
  public static GlideRequests with(Context context) {
    return (GlideRequests) e_2.B(context);
  }

  public static File getPhotoCacheDir(Context context, String cacheName) {
    return e_2.l(context, cacheName);
  }

  @SuppressLint("VisibleForTests")
  public static void init(Context context, f_2 builder) {
    e_2.p(context, builder);
  }

  public static GlideRequests with(Activity activity) {
    return (GlideRequests) e_2.z(activity);
  }

  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) e_2.E(activity);
  }

  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) e_2.D(fragment);
  }

  @Deprecated
  public static GlideRequests with(android.app.Fragment fragment) {
    return (GlideRequests) e_2.A(fragment);
  }

  public static GlideRequests with(View view) {
    return (GlideRequests) e_2.C(view);
  }
}
