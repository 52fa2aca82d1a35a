/*
 * Pages through a list of prepared views in a ViewPager, using each View itself as the page key.
 * setViews swaps the list and calls notifyDataSetChanged, after which getItemPosition tells the
 * pager which of its current pages remain.
 */
package cn.valnetia.electronic.app.personal.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePageAdapter extends PagerAdapter {

  private List<View> views;

  public ImagePageAdapter(List<View> views) {
    this.views = views;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return views == null ? 0 : views.size();
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // The same view is both added to the container and returned as the key, which is the object
    // isViewFromObject compares against.
    container.addView(views.get(position), 0);
    return views.get(position);
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view.equals(object);
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // A page whose view is no longer in the list gets POSITION_NONE and is removed by the pager. A
    // view still present reports its new index; for example, a view moved to index 2 returns 2.
    int index = views == null ? -1 : views.indexOf(object);
    return index < 0 ? POSITION_NONE : index;
  }

  public void setViews(List<View> views) {
    this.views = views;
    notifyDataSetChanged();
  }
}
