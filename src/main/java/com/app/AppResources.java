package com.app;

/**
 * 资源索引：旧代码经这些别名读取 R 里的资源。
 */
public class AppResources {
	/** 布局 */
	public static class LayoutRes {
		public static final int card_layout = R.layout.card_layout;
		public static final int card_recycler_item = R.layout.card_recycler_item;
		public static final int card_recycler_layout = R.layout.card_recycler_layout;
		public static final int card_recycler_notice_item = R.layout.card_recycler_notice_item;
		public static final int card_recycler_view_layout = R.layout.card_recycler_view_layout;
		public static final int fragment_recommend = R.layout.fragment_recommend;
		public static final int fragment_recommend_head_view = R.layout.fragment_recommend_head_view;
		public static final int her_participate_list_item = R.layout.her_participate_list_item;
		public static final int item_swipe_card = R.layout.item_swipe_card;
		public static final int mem_image_item = R.layout.mem_image_item;
		public static final int mem_user_header = R.layout.mem_user_header;
		public static final int mem_user_image_browse_layout = R.layout.mem_user_image_browse_layout;
		public static final int mem_user_imagelist = R.layout.mem_user_imagelist;
		public static final int my_new_thing_image_item_layout_1 = R.layout.my_new_thing_image_item_layout_1;
	}

	/** 视图 id 与 tag 键 */
	public static class IdRes {
		public static final int authTextView = R.id.authTextView;
		public static final int blur_bg = R.id.blur_bg;
		public static final int bottomLayout = R.id.bottomLayout;
		public static final int card_attention_layout = R.id.card_attention_layout;
		public static final int card_sayhello_layout = R.id.card_sayhello_layout;
		public static final int card_sms_hello_layout = R.id.card_sms_hello_layout;
		public static final int card_tag_layout = R.id.card_tag_layout;
		public static final int divide_her_par_item = R.id.divide_her_par_item;
		public static final int dynamic_menu_view = R.id.dynamic_menu_view;
		public static final int gridView = R.id.gridView;
		public static final int guide = R.id.guide;
		public static final int head_image_layout = R.id.head_image_layout;
		public static final int id_card = R.id.id_card;
		public static final int id_lry = R.id.id_lry;
		public static final int id_notice_bg = R.id.id_notice_bg;
		public static final int id_notice_dec_one = R.id.id_notice_dec_one;
		public static final int id_notice_dec_two = R.id.id_notice_dec_two;
		public static final int id_photo = R.id.id_photo;
		public static final int id_recommend_list = R.id.id_recommend_list;
		public static final int id_topview = R.id.id_topview;
		public static final int id_user_auth = R.id.id_user_auth;
		public static final int id_user_info = R.id.id_user_info;
		public static final int id_user_sa_hello = R.id.id_user_sa_hello;
		public static final int id_user_state = R.id.id_user_state;
		public static final int image_progress = R.id.image_progress;
		public static final int image_view = R.id.image_view;
		public static final int image_view_lock = R.id.image_view_lock;
		public static final int iv1 = R.id.iv1;
		public static final int iv2 = R.id.iv2;
		public static final int iv_auth = R.id.iv_auth;
		public static final int iv_card_user_img = R.id.iv_card_user_img;
		public static final int iv_her_par_item_head = R.id.iv_her_par_item_head;
		public static final int iv_popular_head_left = R.id.iv_popular_head_left;
		public static final int iv_status = R.id.iv_status;
		public static final int iv_user_img = R.id.iv_user_img;
		public static final int ll_her_par_item_year = R.id.ll_her_par_item_year;
		public static final int ll_phone_voice_click = R.id.ll_phone_voice_click;
		public static final int recycler_view_rv = R.id.recycler_view_rv;
		public static final int swipe_view = R.id.swipe_view;
		public static final int tag_obj = R.id.tag_obj;
		public static final int top_line = R.id.top_line;
		public static final int tv_card_address = R.id.tv_card_address;
		public static final int tv_card_age = R.id.tv_card_age;
		public static final int tv_card_attention = R.id.tv_card_attention;
		public static final int tv_card_height = R.id.tv_card_height;
		public static final int tv_card_sayhello = R.id.tv_card_sayhello;
		public static final int tv_card_sms_hello = R.id.tv_card_sms_hello;
		public static final int tv_card_user_name = R.id.tv_card_user_name;
		public static final int tv_error = R.id.tv_error;
		public static final int tv_her_par_item_date = R.id.tv_her_par_item_date;
		public static final int tv_her_par_item_des = R.id.tv_her_par_item_des;
		public static final int tv_her_par_item_year = R.id.tv_her_par_item_year;
		public static final int tv_name = R.id.tv_name;
		public static final int tv_title = R.id.tv_title;
		public static final int viewpager = R.id.viewpager;
	}

	/** 图片 */
	public static class DrawableRes {
		public static final int arrow_right = R.drawable.arrow_right;
		public static final int card_say_hello_pressed_shape = R.drawable.card_say_hello_pressed_shape;
		public static final int card_say_hello_shape = R.drawable.card_say_hello_shape;
		public static final int default_head = R.drawable.default_head;
		public static final int guide_text2 = R.drawable.guide_text2;
		public static final int mem_attention = R.drawable.mem_attention;
		public static final int mem_hello = R.drawable.mem_hello;
		public static final int mem_msg = R.drawable.mem_msg;
		public static final int mem_space_next = R.drawable.mem_space_next;
		public static final int mem_user_header_default = R.drawable.mem_user_header_default;
		public static final int mem_voice = R.drawable.mem_voice;
		public static final int my_tweet_bg = R.drawable.my_tweet_bg;
		public static final int recommend_icon_idle = R.drawable.recommend_icon_idle;
		public static final int recommend_icon_offline = R.drawable.recommend_icon_offline;
		public static final int recommend_icon_online = R.drawable.recommend_icon_online;
		public static final int say_hello_completed_icon = R.drawable.say_hello_completed_icon;
		public static final int shape_round_default_bg = R.drawable.shape_round_default_bg;
		public static final int shape_round_follow_bg = R.drawable.shape_round_follow_bg;
		public static final int shape_round_sayhello_bg = R.drawable.shape_round_sayhello_bg;
		public static final int space_askfor = R.drawable.space_askfor;
		public static final int space_bg = R.drawable.space_bg;
		public static final int space_blur_bg = R.drawable.space_blur_bg;
	}

	/** 文字 */
	public static class StringRes {
		public static final int str_sayed_hello_message = R.string.str_sayed_hello_message;
		public static final int str_upload_image_dialog_message = R.string.str_upload_image_dialog_message;
		public static final int str_upload_image_dialog_title = R.string.str_upload_image_dialog_title;
		public static final int str_upload_image_dilaog_suer = R.string.str_upload_image_dilaog_suer;
	}

	/** 样式 */
	public static class StyleRes {
		public static final int zoom_dialog = R.style.zoom_dialog;
	}

	/** 尺寸 */
	public static class DimenRes {
		public static final int photo_size = R.dimen.photo_size;
	}

	/** 颜色 */
	public static class ColorRes {
		public static final int color_f1f1f1 = R.color.color_f1f1f1;
		public static final int color_f25e3d = R.color.color_f25e3d;
		public static final int white = R.color.white;
	}
}
