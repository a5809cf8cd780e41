/*
 * Shows groups of faces as swipeable pages, with one tab icon per group and a page indicator for
 * the group in view. setFaces stores the groups, installs a PagerAdapter whose page count is the
 * sum of every group's page count, and builds the tabs. Each page is a GridView filled by
 * bindPageView, which slices out the group's faces and, after the next global layout, sizes the
 * cells in configureGroup. locatePage maps a flat pager position to its group and that group's
 * first page, which keeps the pager, the tabs and the indicator in step. Turning faces off rebinds
 * every page with a grayscale filter.
 */
package com.quavovo.hsing.ui.face;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情控件
 */
public class FaceLayout extends LinearLayout {

    /**
     * Found by initViews among the children inflated from face_page_view, so they are null until
     * the constructor has inflated that layout.
     */
    ViewPager viewPager;
    FaceIndicatorView indicator;
    LinearLayout groupContainer;

    /**
     * Groups in pager order: all pages of group 0 come first, then all of group 1, and so on.
     * setFaces stores the caller's list here directly.
     */
    List<FaceGroup> faceGroups = new ArrayList<>();
    private OnFaceClickListener faceClickListener;
    /**
     * Grids removed by destroyItem wait here until instantiateItem takes them back.
     */
    ArrayList<GridView> recycledPages = new ArrayList<>();
    /**
     * Index of the group whose tab is marked selected and whose page count the indicator shows.
     */
    int selectedGroup = 0;

    /**
     * When false, getColorFilter yields a zero-saturation filter, so the icons draw in grayscale.
     */
    boolean faceEnabled = true;

    public FaceLayout(Context context) {
        this(context, null);
    }

    public FaceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceLayout(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The inflated children must exist before initViews looks them up, so this order must not
        // change.
        inflate(context, R.layout.face_page_view, this);
        initViews();

    }

    /**
     * Built lazily on the first call to getColorFilter while faces are disabled, then reused.
     */
    ColorMatrixColorFilter grayFilter;

    /**
     * Returns null while faces are enabled, and getView passes that null to setColorFilter to
     * clear any earlier tint.
     */
    public synchronized ColorFilter getColorFilter() {
        if (faceEnabled) {
            return null;
        }
        if (grayFilter == null) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            grayFilter = new ColorMatrixColorFilter(cm);
        }
        return grayFilter;

    }

    public boolean isFaceEnabled() {
        return faceEnabled;
    }

    /**
     * 计算页码
     *
     * @param groupIndex 组索引
     * @return 页数
     */
    private int getGroupPageCount(int groupIndex) {
        // Page count is a ceiling division. For example, 32 faces in a 3 by 5 grid give 32 / 15 =
        // 2 with remainder 2, so 3 pages. A group with no faces gets 0 pages.
        FaceGroup group = faceGroups.get(groupIndex);
        int faceCount = group.faces.size();
        // A column or row count of 0 falls back to 3 columns and 5 rows, as in configureGroup.
        group.pageColumnCount = group.pageColumnCount == 0 ? 3 : group.pageColumnCount;
        group.pageRowCount = group.pageRowCount == 0 ? 5 : group.pageRowCount;
        int pageCapacity = group.pageRowCount * group.pageColumnCount;
        int remainder = faceCount % pageCapacity;
        int result = faceCount / pageCapacity;
        if (remainder != 0)
            result++;
        return result;
    }

    /**
     * 获得总数量
     *
     * @return 页面总数
     */
    public int getPagerCount() {
        // The adapter's total page count, found by adding up every group's page count.
        int result = 0;
        for (int i = 0; i < faceGroups.size(); i++) {
            result += getGroupPageCount(i);
        }
        return result;
    }

    public void setFaceEnabled(boolean faceEnabled) {
        // An unchanged value returns early and skips rebuilding the pages.
        if (faceEnabled == this.faceEnabled) {
            return;
        }
        this.faceEnabled = faceEnabled;
        // Because the adapter reports POSITION_NONE, this destroys and rebinds every page, and
        // that rebinding carries the new color filter into each grid.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Builds a page grid with padding and spacing set to zero, so its layout comes only from the
     * sizes that configureGroup sets. Each grid keeps its own FaceAdapter for as long as it is
     * reused.
     */
    private GridView getViewPagerItem() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View face_gv = inflater.inflate(R.layout.face_grid, null);
        GridView gridView = (GridView) face_gv.findViewById(R.id.chart_face_gv);
        gridView.setPaddingRelative(0, 0, 0, 0);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        FaceAdapter adapter = new FaceAdapter();
        gridView.setAdapter(adapter);
        return gridView;
    }

    /**
     * 初始化表情chart
     */
    public void setFaces(List<FaceGroup> faces) {

        // A null list is treated the same as an empty one.
        if (faces == null) {
            this.faceGroups = new ArrayList<>();
        } else {
            this.faceGroups = faces;
        }

        // With no groups the pager is hidden and the method returns early, leaving the adapter,
        // tabs and indicator as they were.
        if (faceGroups.isEmpty()) {
            viewPager.setVisibility(GONE);
            return;
        }
        viewPager.setVisibility(VISIBLE);

        // The adapter must be installed before setCurrentItem so the pager knows the new page
        // count.
        setupPagerAdapter();

        viewPager.setCurrentItem(0);
        // Reset before buildGroupTabs so that the first tab is the one marked selected.
        selectedGroup = 0;

        if (!faceGroups.isEmpty()) {

            buildGroupTabs();
            // Builds one indicator dot for each page of the first group.
            updateIndicator(0);
        }
    }

    /**
     * Fills a recycled or new grid for a flat pager position. For example, with groups of 3 and 2
     * pages, position 4 maps to (3, 1), so it shows page 1 of group 1.
     */
    void bindPageView(GridView faceView, int position) {
        Pair<Integer, Integer> info = locatePage(position);
        final FaceGroup group = faceGroups.get(info.second);
        int groupPageIndex = position - info.first;
        final FaceAdapter faceAdapter = (FaceAdapter) faceView.getAdapter();

        List<Face> pageFaces = new ArrayList<>();
        int capacity = group.pageColumnCount * group.pageRowCount;
        // The end of the slice is clamped to the list size, so a group's last page may be partly
        // empty. addAll copies the faces into a list owned by this page.
        pageFaces.addAll(group.faces.subList(groupPageIndex * capacity,
                capacity * (groupPageIndex + 1) > group.faces.size() ? group.faces.size() : capacity
                        * (groupPageIndex + 1)));

        faceView.setNumColumns(group.pageColumnCount);

        final List<Face> finalPageFaces = pageFaces;

        // Cell sizing needs the pager's measured size, so it waits until the next layout pass. The
        // listener removes itself so that it runs once for each bind.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                configureGroup(group, faceAdapter, finalPageFaces);
            }
        });
        // Here position is the cell inside the grid, and the listener gets that face together with
        // its group's id.
        faceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (faceClickListener != null) {
                    faceClickListener.onFaceClick(group.groupId, faceAdapter.getItem(position));
                }
            }
        });

    }


    void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (FaceIndicatorView) findViewById(R.id.indicator);
        groupContainer = (LinearLayout) findViewById(R.id.view_group);
        // Maps each selected page to its group. When a swipe crosses into another group, the tabs
        // and the indicator switch before the dot index is set.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Pair<Integer, Integer> info = locatePage(position);
                int pageIndex = position - info.first;
                // selectGroup rebuilds the dots, so setCurrentIndex must come after it.
                if (selectedGroup != info.second) {
                    selectGroup(info.second);
                }
                indicator.setCurrentIndex(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    void buildGroupTabs() {
        // Clearing first keeps repeated setFaces calls from piling up tabs. It also keeps child i
        // equal to group i, which selectGroup relies on.
        groupContainer.removeAllViews();
        for (int i = 0; i < faceGroups.size(); i++) {
            final FaceGroup group = faceGroups.get(i);
            FaceGroupIcon faceTabIcon = new FaceGroupIcon(getContext());
            faceTabIcon.setFaceTabIcon(group.groupIcon);
            if (selectedGroup == i) {
                faceTabIcon.setSelected(true);
            }
            final int groupIndex = i;
            faceTabIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting here first means the onPageSelected that setCurrentItem triggers
                    // finds the group already chosen and only moves the dot.
                    selectGroup(groupIndex);
                    // A group's first page is the sum of the page counts of the groups before it.
                    // For example, with counts 3 and 2, tapping the third tab gives 5.
                    int viewPagerIndex = 0;
                    for (int j = 0; j < groupIndex; j++) {
                        viewPagerIndex += getGroupPageCount(j);
                    }
                    viewPager.setCurrentItem(viewPagerIndex);


                }
            });
            groupContainer.addView(faceTabIcon);
        }


    }

    void selectGroup(int groupIndex) {
        // Same group does nothing. Otherwise it rebuilds the dots for the new group's page count
        // and moves the selected state between tab children.
        if (selectedGroup != groupIndex) {
            indicator.buildIndicators(getGroupPageCount(groupIndex));
            ((FaceGroupIcon) groupContainer.getChildAt(selectedGroup)).setSelected(false);
            ((FaceGroupIcon) groupContainer.getChildAt(groupIndex)).setSelected(true);
            selectedGroup = groupIndex;
        }
    }


    /**
     * Rebuilds the dots for the given group without changing which tab is selected.
     */
    void updateIndicator(int groupIndex) {
        indicator.buildIndicators(getGroupPageCount(groupIndex));
    }

    private void configureGroup(FaceGroup group, FaceAdapter faceAdapter, List<Face> pageFaces) {

        // Uses the same 3 by 5 fallback as getGroupPageCount.
        group.pageColumnCount = group.pageColumnCount == 0 ? 3 : group.pageColumnCount;
        group.pageRowCount = group.pageRowCount == 0 ? 5 : group.pageRowCount;

        // Cell size is the pager width split over the columns, capped by FaceGroup.deaultSize. For
        // example, width 1080 over 3 columns gives 360 before the cap.
        int defaultCellSize = viewPager.getMeasuredWidth() / group.pageColumnCount;
        if (defaultCellSize > FaceGroup.deaultSize)
            defaultCellSize = FaceGroup.deaultSize;
        // A width or height that is unset, zero or larger than the cell is replaced by the cell
        // size. The result is written into the group, so every page of the group shares it.
        group.height = group.height <= 0 || group.height > defaultCellSize ? defaultCellSize : group.height;
        group.width = group.width <= 0 || group.width > defaultCellSize ? defaultCellSize : group.width;
        // Vertical space left over after the rows, the pager's top and bottom padding, and twice
        // the page margin.
        int docorationPadding = viewPager.getMeasuredHeight() - group.pageRowCount * group.height
                - viewPager.getPaddingTop() - viewPager.getPaddingBottom() - viewPager.getPageMargin() * 2;

        // The leftover is spread over rowCount + 1 gaps, and each cell gets one gap as top
        // padding. For example, 120 px left over across 5 rows gives 20 px per gap. A negative
        // leftover gives no padding.
        int autoPadding = docorationPadding > 0 ? docorationPadding / (group.pageRowCount + 1) : 0;
        // The color filter is read at this moment, so a change in the enabled state shows only
        // after the pages are rebound.
        faceAdapter.setData(pageFaces, group.width, group.height, autoPadding,getColorFilter());
    }

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        this.faceClickListener = listener;
    }

    public void setViewGroupVisibility(int visibility) {
        groupContainer.setVisibility(visibility);
    }


    public interface OnFaceClickListener {
        /**
         * @param value 表情值
         */
        void onFaceClick(String groupId, Face value);
    }

    /**
     * 计算在ViewPager中的位置及所在组
     *
     * @param position 在ViewPager中的页索引
     * @return 被包含页在表情组中相对于ViewPager的偏移和所属组的索引
     */
    Pair<Integer, Integer> locatePage(int position) {
        // Returns the pair (flat index of the group's first page, group index). With counts 3 and
        // 2, position 4 gives (3, 1). A position past the last page leaves the group count as the
        // index and the total page count as the offset.
        if (position == 0) {
            return Pair.create(0, 0);
        }
        int groupNum = faceGroups.size();
        int indexOffset = 0;
        int i = 0;
        for (; i < groupNum; i++) {
            int count = getGroupPageCount(i);
            indexOffset += count;
            if (position < indexOffset) {
                indexOffset -= count;
                break;
            }

        }
        return Pair.create(indexOffset, i);
    }

    /**
     * 设置ViewPager的Adapter
     */
    private void setupPagerAdapter() {
        // The count is captured once, so changes to the groups appear only after another call to
        // setupPagerAdapter.
        final int pageCount = getPagerCount();
        // The indicator appears only when there is more than one page in total.
        indicator.setVisibility(pageCount > 1 ? VISIBLE : GONE);

        // Parked grids from the previous adapter are dropped, so the new adapter starts with none
        // to reuse.
        recycledPages.clear();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes every notifyDataSetChanged recreate all pages, and this is
                // how setFaceEnabled reapplies the filter.
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                GridView view = (GridView) object;
                container.removeView(view);
                // A removed grid is kept for instantiateItem instead of being thrown away.
                recycledPages.add(view);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                //构造时，一般在屏幕中会出现1-2页，除此之外，会有1-2页做为冗余。为了减少销毁和创建时间，需要一组view回收重用
                GridView view = null;
                // Takes the oldest parked grid when there is one, and otherwise inflates a new
                // one. Either way, bindPageView then replaces its faces and its click listener.
                if (recycledPages.size() > 0) {
                    view = recycledPages.remove(0);
                }
                if (view == null) {
                    view = getViewPagerItem();
                }
                bindPageView(view, position);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
                lp.setMargins(0, 0, 0, 0);
                container.addView(view, lp);

                return view;
            }
        });
    }

    /**
     * Adapter for the cells of one page grid. It stays empty until setData supplies the faces, the
     * cell size, the top padding and the color filter.
     */
    static class FaceAdapter extends BaseAdapter {
        List<Face> faces;
        int paddingTop;
        int columnWidth;
        int columnHeight;
        ColorFilter colorFilter;
        DisplayImageOptions defaultOptions;
        DisplayImageOptions stretchedOptions;

        /**
         * The decoding options treat image sources as default density and allow scaling. Remote
         * URIs use defaultOptions with a placeholder and disk caching; local schemes use
         * stretchedOptions, which have no placeholder and no disk cache.
         */
        public FaceAdapter() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inScaled = true;
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT;

            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_bitmap_min)
                    .showImageForEmptyUri(R.drawable.default_bitmap_min)
                    .showImageOnFail(R.drawable.default_bitmap_min)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true)
                    .decodingOptions(options)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_4444)
                    .build();
            stretchedOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .decodingOptions(options)
                    .build();

        }

        /**
         * notifyDataSetChanged makes the grid redraw its cells with the new values.
         */
        public void setData(List<Face> faces, int columnWidth, int columnHeight, int paddingTop, ColorFilter colorFilter) {
            this.paddingTop = paddingTop;
            this.columnWidth = columnWidth;
            this.columnHeight = columnHeight;
            this.faces = faces;
            this.colorFilter = colorFilter;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first setData the list is null, so the grid shows no cells.
            return faces == null ? 0 : faces.size();
        }

        @Override
        public Face getItem(int position) {
            return faces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final Face item = getItem(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_grid_item, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.face_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Padding and size are set again on every call because a recycled convertView keeps
            // the values from the face it showed before.
            convertView.setPadding(0, paddingTop, 0, 0);

            // The cast needs the face_image parent in face_grid_item to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            params.width = columnWidth;
            params.height = columnHeight;
            holder.image.setLayoutParams(params);
            if (item != null) {
                DisplayImageOptions options = defaultOptions;
                // The scheme is read from the URI prefix. Drawable, asset, content and file
                // sources switch to the stretched, memory-only options.
                ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(item.iconUrl);
                switch (scheme) {
                    case DRAWABLE:
                    case ASSETS:
                    case CONTENT:
                    case FILE:
                        options = stretchedOptions;
                        break;
                    default:
                        break;
                }
                ImageLoader.getInstance().displayImage(item.iconUrl, holder.image, options);
                // A null filter from an enabled layout clears any gray tint left on a reused view.
                holder.image.setColorFilter(colorFilter);
            }
            return convertView;
        }

        /**
         * Caches the looked-up image view on the cell so that findViewById runs only when a cell
         * is first inflated.
         */
        static class ViewHolder {
            ImageView image;
        }
    }
}
