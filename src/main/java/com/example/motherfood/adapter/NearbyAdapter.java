/*
 * Builds each row of a nearby list of shops: a swipeable dish-photo browser at the top, an avatar
 * bar that overlaps the photo's bottom edge, and labels for the cook, region, sales state and
 * review counts. The photo size is computed once in the constructor from the screen width and
 * reused for every inflated row. Each row's pager adapter is created when the row is first
 * inflated and stored as the browser's tag. It is pointed at the current Shop on every bind, so
 * recycled rows never build a second adapter. Clicks on any dish photo go to the listener with the
 * row position and Shop.
 */
package com.example.motherfood.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.android.ShoppingCurtManager;
import com.example.motherfood.base.BaseListAdapter;
import com.example.motherfood.entity.Shop;
import com.example.motherfood.itf.OnItemClickListener;
import com.example.motherfood.util.BitmapHelp;
import com.example.motherfood.util.DensityUtil;
import com.example.motherfood.util.LogUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.ViewHolder;
import com.example.motherfood.view.widget.NearbyImageBrowser;

/**
 * 描述: 碰碰界面适配器
 */
public class NearbyAdapter extends BaseListAdapter<Shop> {
	private final String TAG = "NearbyAdapter";
	/**
	 * Receives photo clicks; it is called without a null check, so it must be non-null.
	 */
	private OnItemClickListener<Shop> onItemClickListener;
	/** 宽度  */
	private int width;
	/** 高度  */
	private int height;
	/** 厨娘头像栏到顶的距离  */
	private int headMarginTop;
	
	public NearbyAdapter(Context context,OnItemClickListener<Shop> onItemClickListener) {
		super(context);
		this.onItemClickListener = onItemClickListener;
		// The photo spans the screen width minus 18dp and keeps a 684:513 (4:3) ratio; for a width
		// of 1368px the height is 1026px.
		width = MyApplication.getInstance().screenWidth-DensityUtil.dip2px(context, 18);
		height = width*513/684;
		// 头像栏上移，与图片底部重叠
		headMarginTop = height-DensityUtil.dip2px(context, 10);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtil.e(TAG, position+"");
		final Shop item = getDatas().get(position);
		// Sizing, margins and adapter creation happen only when a new row is inflated; recycled
		// views keep them, so later binds only refresh content.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_nearby, null);
			NearbyImageBrowser imageBrowser = ViewHolder.get(convertView, R.id.imageBrowser);
			imageBrowser.setGravity(Gravity.CENTER);
			imageBrowser.setLayoutParams(new LayoutParams(width, height));
			RelativeLayout fl_photo =  ViewHolder.get(convertView, R.id.fl_photo);
			LayoutParams params = (LayoutParams) fl_photo.getLayoutParams();
			params.setMargins(DensityUtil.dip2px(context, 13), headMarginTop, 0, 0);
			fl_photo.setLayoutParams(params);
			
			// The Shop passed here is replaced by setData below on every bind, including this
			// first one.
			NearbyItemNoLoopGalleryAdapter adapter = new NearbyItemNoLoopGalleryAdapter(item, getContext());
			imageBrowser.setTag(adapter);
		}
		
		NearbyImageBrowser imageBrowser = ViewHolder.get(convertView, R.id.imageBrowser);
		TextView tv_dish_name = ViewHolder.get(convertView, R.id.tv_dish_name);
		imageBrowser.setTextView(tv_dish_name);
		// The dish name shown follows the Shop's currentPage, so currentPage must be a valid index
		// into dish_list.
		tv_dish_name.setText(item.dish_list.get(item.currentPage).dish_name);
		NearbyItemNoLoopGalleryAdapter adapter = (NearbyItemNoLoopGalleryAdapter) imageBrowser.getTag();
		// setData rebuilds the page cache, which drops views made for the Shop previously bound to
		// this row, and the new listener captures this row's position and item.
		adapter.setData(item,new OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(position, item, v);
			}
		});
		imageBrowser.setNearbyPagerAdapter(adapter, item);
		
		
		ImageView iv_head_photo = ViewHolder.get(convertView, R.id.iv_head_photo);
		imageLoader.displayImage(item.avatar, iv_head_photo, BitmapHelp.getDisplayImageOptions(R.drawable.img_default_header_small));
		TextView tv_mom_name = ViewHolder.get(convertView, R.id.tv_mom_name);
		tv_mom_name.setText(item.name);
		TextView tv_tag = ViewHolder.get(convertView, R.id.tv_tag);
		// INVISIBLE rather than GONE keeps the tag's space, so the neighbouring views do not
		// shift.
		if(Tools.isEmpty(item.native_place)){
			tv_tag.setVisibility(View.INVISIBLE);
		}else{
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setText(item.native_place+"味");
		}
		TextView tv_summary = ViewHolder.get(convertView, R.id.tv_summary);
		tv_summary.setText(item.summary);
		
		ImageView iv_shadow = ViewHolder.get(convertView, R.id.iv_shadow);
		// Only the first row shows the shadow; visibility is set on every bind because a recycled
		// row may carry the other state.
		if(position == 0){
			iv_shadow.setVisibility(View.VISIBLE);
		}else{
			iv_shadow.setVisibility(View.GONE);
		}
		
		TextView tv_label = ViewHolder.get(convertView, R.id.tv_label);
		// Conditions are checked in the order stop, beyond distance, beyond time, sold out, and
		// the first match wins with the grey background; otherwise a sales label is built, e.g.
		// is_new 1 with total 0 gives 最新上线, is_new 1 with total 5 gives 新上 · 已售5份, and is_new 0
		// with total 5 gives 已售5份.
		if(ShoppingCurtManager.getInstance().currentTab == 0){
			if(item.isStop()){
				tv_label.setText(R.string.stop);
				tv_label.setBackgroundResource(R.drawable.bg_detail_count);
			}else if(item.isBeyondDistance()){
				tv_label.setText("已售"+item.total+"份 · "+UIUtils.getString(R.string.beyond_delivery));
				tv_label.setBackgroundResource(R.drawable.bg_detail_count);
			}else if(item.isBeyondTime()){
				tv_label.setText(R.string.beyond_time);
				tv_label.setBackgroundResource(R.drawable.bg_detail_count);
			}else if(item.isSoldOut()){
				tv_label.setText(R.string.sold_out);
				tv_label.setBackgroundResource(R.drawable.bg_detail_count);
			}else{
				tv_label.setBackgroundResource(R.drawable.bg_nearby_yuding_count);
				if(item.is_new == 1){
					if(item.total== 0){
						tv_label.setText("最新上线");
					}else{
						tv_label.setText("新上 · 已售"+item.total+"份");
					}
				}else{
					tv_label.setText("已售"+item.total+"份");
				}
			}
		}else{
			// Other tabs apply the same priority order and the same labels.
			if(item.isStop()){
				tv_label.setText(R.string.stop);
				tv_label.setBackgroundResource(R.drawable.bg_detail_count);
			}else if(item.isBeyondDistance()){
				tv_label.setText("已售"+item.total+"份 · "+UIUtils.getString(R.string.beyond_delivery));
				tv_label.setBackgroundResource(R.drawable.bg_detail_count);
			}else if(item.isBeyondTime()){
				tv_label.setText(R.string.beyond_time);
				tv_label.setBackgroundResource(R.drawable.bg_detail_count);
			}else if(item.isSoldOut()){
				tv_label.setText(R.string.sold_out);
				tv_label.setBackgroundResource(R.drawable.bg_detail_count);
			}else{
				tv_label.setBackgroundResource(R.drawable.bg_nearby_yuding_count);
				if(item.is_new == 1){
					if(item.total== 0){
						tv_label.setText("最新上线");
					}else{
						tv_label.setText("新上 · 已售"+item.total+"份");
					}
				}else{
					tv_label.setText("已售"+item.total+"份");
				}
			}
		}
		
		TextView tv_evaluate_num = ViewHolder.get(convertView, R.id.tv_evaluate_num);
		TextView tv_eat_count = ViewHolder.get(convertView, R.id.tv_eat_count);
		// The " · " separator is appended only when a tasting count follows; 3 reviews and 0
		// tastings show 3条口味评价 alone, while 3 and 2 show 3条口味评价 · followed by 已品尝过2次.
		if(item.evaluation_num > 0){
			tv_evaluate_num.setVisibility(View.VISIBLE);
			if(item.eat_count==0){
				tv_evaluate_num.setText(item.evaluation_num+"条口味评价");
			} else {
				tv_evaluate_num.setText(item.evaluation_num+"条口味评价"+" · ");
			}
		}else{
			tv_evaluate_num.setVisibility(View.GONE);
		}
		if(item.eat_count==0) {
			tv_eat_count.setVisibility(View.GONE);
		}else {
			tv_eat_count.setVisibility(View.VISIBLE);
			tv_eat_count.setText("已品尝过"+item.eat_count+"次");
		}
		return convertView;
	}
}
