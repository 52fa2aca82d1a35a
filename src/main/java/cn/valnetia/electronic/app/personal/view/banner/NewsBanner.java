/*
 * Builds a ViewPager and an indicator row in code. Callers chain the setters and then call start,
 * which installs an adapter over the current data list, rebuilds the dots and schedules the turn
 * runnable on the main-thread handler. Each page is built fresh in instantiateItem and filled by
 * the view loader, and a tap reports its page position to the listener. The page-change listener
 * keeps the dot of the selected page opaque and the rest at 40% alpha.
 */
package cn.valnetia.electronic.app.personal.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.valnetia.electronic.app.personal.bean.MessageInfo;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of news items: each page shows a picture, the title and a second line filled by the
 * view loader. Pages turn every delay milliseconds while auto-play is on; style 1 shows one dot
 * per page, placed by the indicator gravity (5 left, 6 centre, 7 right).
 */
public class NewsBanner extends FrameLayout {

    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * Main-looper handler, so the turn runnable changes pages on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The adapter reads this list at every getCount and instantiateItem; setData keeps the given
     * list itself.
     */
    private List<MessageInfo> data = new ArrayList<>();
    private AbstractViewLoader viewLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    /**
     * Milliseconds between page turns, read each time turn is posted.
     */
    private int delayTime = 2000;
    private int bannerStyle = 1;
    private int indicatorGravity = 6;

    /**
     * Advances one page and wraps: with 3 pages, index 2 goes to (2 + 1) % 3 = 0. It reposts
     * itself only while there is more than one page, so with 0 or 1 page the loop ends.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public NewsBanner(Context context) {
        this(context, null);
    }

    public NewsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        // Added after the pager, so the FrameLayout draws the dots over the bottom edge of the
        // pages.
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Does nothing when no dots were built, that is for a style other than 1 or fewer
                // than two pages.
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
                }
            }
        });
    }

    public NewsBanner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public NewsBanner setViewLoader(AbstractViewLoader viewLoader) {
        this.viewLoader = viewLoader;
        return this;
    }

    public NewsBanner setData(List<MessageInfo> data) {
        // A null list becomes an empty one, so the adapter and turn never see null.
        this.data = data != null ? data : new ArrayList<MessageInfo>();
        return this;
    }

    public NewsBanner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public NewsBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public NewsBanner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public NewsBanner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    /**
     * The class needs an accessible no-argument constructor; any failure is swallowed and the
     * pager's default page movement stays.
     */
    public NewsBanner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception ignored) {
        }
        return this;
    }

    public NewsBanner start() {
        // A new adapter on each call makes the pager read the data list as it stands now, so the
        // setters should run before start.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                View page = page(data.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Cleared first so that a second start does not append another row of dots.
        indicator.removeAllViews();
        // Any value other than 5 or 7 centres the dots.
        indicator.setGravity(indicatorGravity == 5 ? Gravity.START : indicatorGravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        // Dot diameter of 6 dp in pixels: at density 3 that is 18 px, with 9 px side margins and
        // 18 px above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        // The style and page-count tests sit in the loop condition, so a single page gets no dot.
        for (int i = 0; bannerStyle == 1 && data.size() > 1 && i < data.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            // The first dot starts opaque, matching page 0.
            dot.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, lp);
        }
        startAutoPlay();
        return this;
    }

    private View page(MessageInfo item) {
        LinearLayout page = new LinearLayout(getContext());
        ImageView image = new ImageView(getContext());
        // Image weight 1 against text weight 2 on zero widths, so the picture takes a third of the
        // page width.
        page.addView(image, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(getContext());
        title.setMaxLines(2);
        TextView content = new TextView(getContext());
        texts.addView(title);
        texts.addView(content);
        page.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        // Without a loader the page stays blank.
        if (viewLoader != null) {
            viewLoader.displayView(getContext(), item, image, title, content);
        }
        return page;
    }

    public void startAutoPlay() {
        // Removing first keeps at most one pending turn, so repeated calls do not speed up the
        // carousel.
        handler.removeCallbacks(turn);
        if (autoPlay) {
            handler.postDelayed(turn, delayTime);
        }
    }

    public void stopAutoPlay() {
        // Cancels the pending turn; startAutoPlay or start schedules it again.
        handler.removeCallbacks(turn);
    }
}
