/*
 * Shows one fragment at a time inside a container view of a FragmentActivity, keyed by fragment
 * class name. A single instance is created lazily through the holder class, and its constructor
 * picks a SoftReferenceMap cache when free storage is below 10 MiB, or a plain HashMap otherwise.
 * showFragmentWithArgs hides every cached fragment, then shows the cached one for the name, or
 * creates it by reflection, adds it and caches it. The cache and currentFragment are static, so
 * all activities using the switcher share that state.
 */
package cn.valnetia.electronic.app.personal.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 简介：在主Activity中用帧布局切换显示不同 fragment
 */
public class FragmentSwitcher {

    //存储fragment对象的Hashmap
    private static Map<String, Fragment> fragmentCache;
    //当前显示的fragment
    private static Fragment currentFragment;



    //写到fragmentCache中
    private void cacheFragment(String fragmentName, Fragment fragment) {
        // The key is the class name, so the cache holds at most one instance per fragment class.
        if (fragmentCache != null) {
            fragmentCache.put(fragmentName, fragment);
        }
    }

    public static FragmentSwitcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clear() {
        fragmentCache.clear();
    }

    public Fragment findFragment(Activity activity,int layoutId,String fragmentName){

        //缓存未初始化时，清除FrameLayout里残留的View
        if (fragmentCache == null&&activity!=null){
            ViewGroup frameLayout = (ViewGroup) activity.findViewById(layoutId);
            frameLayout.removeAllViews();
        }

        if (fragmentCache != null && fragmentCache.get(fragmentName) != null) {
            return fragmentCache.get(fragmentName);
        }
        return null;
    }

    public void hideAllFragments(FragmentActivity activity,int layoutId) {
        try {
            if (fragmentCache != null) {
                for (Map.Entry<String, Fragment> entry : fragmentCache.entrySet()) {
                    Fragment f = entry.getValue();
                    // Each fragment is hidden in its own transaction; commitAllowingStateLoss lets
                    // this run after the activity has saved its state, but such a change can be
                    // lost if state is restored.
                    activity.getSupportFragmentManager().beginTransaction().hide(f).commitAllowingStateLoss();
                }
            } else {//缓存不存在时，直接清空容器
                try {
                    ViewGroup frameLayout = (ViewGroup) activity.findViewById(layoutId);
                    frameLayout.removeAllViews();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 切换显示的fragment，前提是已有fragment。否则add进去
     *
     * @param fragmentName 要显示的fragment的名字，传类名进来
     */
    public void showFragment(FragmentActivity activity,int layoutId,String fragmentName) {
        showFragmentWithArgs(activity,layoutId,fragmentName, null);
    }

    /**
     * 隐藏所有的fragment然后显示某一个，缓存中没有时通过反射创建并add进去
     *
     * @param activity     宿主Activity
     * @param fragmentName 要显示的fragment的类名
     * @param bundle       extras for fragment
     * @param layoutId     用来放fragment的FrameLayout
     */
    public void showFragmentWithArgs(FragmentActivity activity, int layoutId, String fragmentName, Bundle bundle) {
        if (fragmentName == null || "".equals(fragmentName)) {
            return;
        }

        hideAllFragments(activity,layoutId);

        Fragment fragment = findFragment(activity, layoutId, fragmentName);
        // A cached fragment whose manager is not this activity's, such as one attached to an
        // earlier activity instance, is discarded and recreated below.
        if (fragment != null && fragment.getFragmentManager() != activity.getSupportFragmentManager()) {
            fragment = null;
        }

        if (fragment != null) {

            // The previous fragment is hidden only if it differs from the target and belongs to
            // this activity's manager.
            if (fragment != currentFragment && currentFragment != null
                    && currentFragment.getFragmentManager() == activity.getSupportFragmentManager()) {
                activity.getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
            }
            // The bundle is not applied on this path, so a cached fragment keeps the arguments it
            // was created with.
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();

            currentFragment = fragment;
            return;
        }

        // 利用无参构造方法反射构造对象
        try {
            // The name must be a fully qualified Fragment class with a public no-argument
            // constructor; otherwise the exception is printed and nothing is shown, so a simple
            // name like "HomeFragment" fails in Class.forName.
            Class<?> targetFragmentClass = Class.forName(fragmentName);
            fragment = (Fragment) targetFragmentClass.newInstance();
            fragment.setArguments(bundle);
            //第一次添加完fragment后也要存到hashMap中
            cacheFragment(fragmentName, fragment);
            // Added to the container given by layoutId, which must exist in the activity's layout.
            activity.getSupportFragmentManager().beginTransaction().add(layoutId, fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    private FragmentSwitcher() {

        // 可用空间不足10M时使用软引用缓存
        if (!StorageUtil.hasEnoughStorage()) {
            fragmentCache = new SoftReferenceMap<>();
        } else {
            fragmentCache = new HashMap<String, Fragment>();
        }
    }

    /**
     * The holder defers construction, and with it the storage check, until getInstance is first
     * called; class initialisation makes that happen once.
     */
    private static final class SingletonHolder {
        private static final FragmentSwitcher INSTANCE = new FragmentSwitcher();
    }
}
