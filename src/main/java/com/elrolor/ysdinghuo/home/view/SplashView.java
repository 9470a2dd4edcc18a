/*
 * Shows a swipeable welcome guide of four full-screen images, with a row of dots marking the
 * current page and a start button on the last page. The constructors only inflate the layout and
 * find the views. initData must be called afterwards to build the pages, the dot list and the
 * adapters, and to register this view as the page listener. On each page change the dot flags in
 * dbs are reset and the dots redrawn. Reaching the last page reveals the start button, and a tap
 * on it is passed to the ScallListener if one is set.
 */
package com.elrolor.ysdinghuo.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrolor.hdbaselibrary.common.viewpager.MViewPagerAdapter;
import com.elrolor.ysdinghuo.R;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class SplashView extends RelativeLayout implements ViewPager.OnPageChangeListener{
    private Context mContext;

    private ViewPager mViewPager;

    private TextView textViewStart;

    private MViewPagerAdapter vpAdapter;
    private List<View> viewList;
    private List<SplashViewData> dataList;

    private RecyclerView mSuperRecyclerView;

    private DotViewAdapter mDotViewAdapter;

    /**
     * Holds one flag per page, with the same index as viewList; after setCurrentDot exactly one
     * flag is true.
     */
    private List<DotBean> dbs;

    /**
     * 圈圈
     *
     */
    class DotBean{
        public boolean isSelect;
    }
    class SplashViewData{
        public int mainImage;

        public SplashViewData(int mainImage){
            this.mainImage = mainImage;
        }
    }

    public SplashView(Context context){
        super(context);
        init(context);
    }

    public SplashView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * Read when the start button is tapped, so it can be set before or after initData.
     */
    ScallListener listener;

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setScallListener(ScallListener listener){
        this.listener = listener;
    }
    public interface ScallListener{
        void onLast();
    }

    private void init(Context context){
        mContext = context;
        // Inflated with this view as the parent, so the layout's children attach directly to this
        // RelativeLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.view_splash, this);
        mViewPager = v.findViewById(R.id.viewpager);
        textViewStart = v.findViewById(R.id.tv_start);
        mSuperRecyclerView = v.findViewById(R.id.recycle_view);
    }

    public void initData(){
        dataList = new ArrayList<>();
        dataList.add(new SplashViewData(R.mipmap.welcome_page_1));
        dataList.add(new SplashViewData(R.mipmap.welcome_page_2));
        dataList.add(new SplashViewData(R.mipmap.welcome_page_3));
        dataList.add(new SplashViewData(R.mipmap.welcome_page_4));

        if (dataList != null && dataList.size() > 0){
            mSuperRecyclerView.setVisibility(View.VISIBLE);
            int count = dataList.size();

            dbs = new ArrayList<>();
            viewList = new ArrayList<>();
            for (int i=0; i<count; i++){
                View view = getView(dataList.get(i));
                viewList.add(view);

                DotBean db = new DotBean();
                // Only the first dot starts selected, matching the ViewPager's initial page 0.
                db.isSelect = i==0;
                dbs.add(db);
            }
            vpAdapter = new MViewPagerAdapter(viewList, mContext);
            mViewPager.setAdapter(vpAdapter);
            mViewPager.addOnPageChangeListener(this);

            // With a single page there is no dot row and mDotViewAdapter stays null; the size
            // check in setCurrentDot keeps it from being used then.
            if (count > 1){
                mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                mDotViewAdapter = new DotViewAdapter(getContext());
                mDotViewAdapter.setDatas(dbs);
                mSuperRecyclerView.setAdapter(mDotViewAdapter);
                mDotViewAdapter.notifyDataSetChanged();
            }else {
                mSuperRecyclerView.setVisibility(View.GONE);
            }
        }
    }
    private int count;
    private int lastPosi = 0;


    private View getView(SplashViewData data){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_splash, null);
        ((ImageView)view.findViewById(R.id.iv_image)).setImageDrawable(ContextCompat.getDrawable(getContext(), data.mainImage));
        return view;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
        // With four pages the last index is 3. The click listener is set again each time that page
        // is selected, replacing the earlier one.
        if (position == dataList.size()-1){
            textViewStart.setVisibility(View.VISIBLE);
            textViewStart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)listener.onLast();
                }
            });
        }else {
            textViewStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void setCurrentDot(int positon) {

        if(dbs == null || dbs.size() <= 1){
            return;
        }

        // Selecting page 2, for example, clears all four flags, sets dbs[2], and then redraws
        // every dot.
        for (DotBean db:dbs){
            db.isSelect = false;
        }
        dbs.get(positon).isSelect = true;
        mDotViewAdapter.notifyDataSetChanged();
    }


    public class DotViewAdapter extends BaseRecyclerViewAdapter {

        public DotViewAdapter(Context context) {
            super(context);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dot_splash, viewGroup, false);
            return new DotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            DotViewHolder vh = (DotViewHolder) holder;
            // Items come from the base adapter's datas list filled by setDatas, so each one must
            // be a DotBean.
            DotBean db = (DotBean) datas.get(position);
            // Sets the ImageView's selected state from the page flag.
            vh.iv_dot.setSelected(db.isSelect);
        }

        @Override
        public int getItemCount() {
            return datas != null ? datas.size() : 0;
        }
    }
    public class DotViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_dot;

        public DotViewHolder(View itemView) {
            super(itemView);
            iv_dot = itemView.findViewById(R.id.iv_dot);
            // Each dot cell is 22 dp wide, converted to pixels, and fills the row's height.
            itemView.setLayoutParams(new GridLayoutManager.LayoutParams(DensityUtil.dip2px(22), GridLayoutManager.LayoutParams.MATCH_PARENT));
        }
    }
}
