package com.library.lib_umeng_update;

public final class R {
	public static final class string {
		public static final int UMAppUpdate = 2131165216;
		public static final int UMBreak_Network = 2131165217;
		public static final int UMDialog_InstallAPK = 2131165218;
		public static final int UMGprsCondition = 2131165219;
		public static final int UMIgnore = 2131165220;
		public static final int UMNewVersion = 2131165221;
		public static final int UMNotNow = 2131165222;
		public static final int UMTargetSize = 2131165223;
		public static final int UMToast_IsUpdating = 2131165224;
		public static final int UMUpdateContent = 2131165225;
		public static final int UMUpdateNow = 2131165226;
		public static final int UMUpdateSize = 2131165227;
		public static final int UMUpdateTitle = 2131165228;
		public static final int tb_munion_tip_download_prefix = 2131165601;
		public static final int umeng_common_action_cancel = 2131165243;
		public static final int umeng_common_action_continue = 2131165244;
		public static final int umeng_common_action_info_exist = 2131165245;
		public static final int umeng_common_action_pause = 2131165246;
		public static final int umeng_common_download_failed = 2131165247;
		public static final int umeng_common_download_finish = 2131165248;
		public static final int umeng_common_download_notification_prefix = 2131165249;
		public static final int umeng_common_icon = 2131165614;
		public static final int umeng_common_info_interrupt = 2131165250;
		public static final int umeng_common_network_break_alert = 2131165251;
		public static final int umeng_common_patch_finish = 2131165252;
		public static final int umeng_common_pause_notification_prefix = 2131165253;
		public static final int umeng_common_silent_download_finish = 2131165254;
		public static final int umeng_common_start_download_notification = 2131165255;
		public static final int umeng_common_start_patch_notification = 2131165256;
		public static final int UMUpdateCheck = 2131165257;
	}

	public static final class layout {
		public static final int tb_munion_aditem = 2130968790;
		public static final int tb_munion_adview = 2130968791;
		public static final int umeng_common_download_notification = 2130968798;
		public static final int umeng_update_dialog = 2130968829;
	}

	public static final class id {
		public static final int ad_image = 2131559115;
		public static final int loading = 2131559119;
		public static final int progress_frame = 2131559117;
		public static final int promoter_frame = 2131559116;
		public static final int status_msg = 2131559118;
		public static final int umeng_common_icon_view = 2131559145;
		public static final int umeng_common_notification = 2131559149;
		public static final int umeng_common_notification_controller = 2131559146;
		public static final int umeng_common_progress_bar = 2131559152;
		public static final int umeng_common_progress_text = 2131559151;
		public static final int umeng_common_rich_notification_cancel = 2131559148;
		public static final int umeng_common_rich_notification_continue = 2131559147;
		public static final int umeng_common_title = 2131559150;
		public static final int umeng_update_content = 2131559271;
		public static final int umeng_update_frame = 2131559268;
		public static final int umeng_update_id_cancel = 2131559274;
		public static final int umeng_update_id_check = 2131559272;
		public static final int umeng_update_id_close = 2131559270;
		public static final int umeng_update_id_ignore = 2131559275;
		public static final int umeng_update_id_ok = 2131559273;
		public static final int umeng_update_wifi_indicator = 2131559269;
	}

	public static final class drawable {
		public static final int tb_munion_icon = 2130838034;
		public static final int tb_munion_item_selector = 2130838035;
		public static final int umeng_common_gradient_green = 2130838043;
		public static final int umeng_common_gradient_orange = 2130838044;
		public static final int umeng_common_gradient_red = 2130838045;
		public static final int umeng_update_btn_check_off_focused_holo_light = 2130838184;
		public static final int umeng_update_btn_check_off_holo_light = 2130838185;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838186;
		public static final int umeng_update_btn_check_on_focused_holo_light = 2130838187;
		public static final int umeng_update_btn_check_on_holo_light = 2130838188;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838189;
		public static final int umeng_update_button_cancel_bg_focused = 2130838190;
		public static final int umeng_update_button_cancel_bg_normal = 2130838191;
		public static final int umeng_update_button_cancel_bg_selector = 2130838192;
		public static final int umeng_update_button_cancel_bg_tap = 2130838193;
		public static final int umeng_update_button_check_selector = 2130838194;
		public static final int umeng_update_button_close_bg_selector = 2130838195;
		public static final int umeng_update_button_ok_bg_focused = 2130838196;
		public static final int umeng_update_button_ok_bg_normal = 2130838197;
		public static final int umeng_update_button_ok_bg_selector = 2130838198;
		public static final int umeng_update_button_ok_bg_tap = 2130838199;
		public static final int umeng_update_close_bg_normal = 2130838200;
		public static final int umeng_update_close_bg_tap = 2130838201;
		public static final int umeng_update_dialog_bg = 2130838202;
		public static final int umeng_update_title_bg = 2130838203;
		public static final int umeng_update_wifi_disable = 2130838204;
	}

	public static final class color {
		public static final int tb_munion_item_force = 2131493001;
	}

}
