package com.talnoria.gcm;

public final class R {
	public static final class attr {
		public static final int buttonSize = 2130903124;
		public static final int circleCrop = 2130903160;
		public static final int colorScheme = 2130903183;
		public static final int imageAspectRatio = 2130903288;
		public static final int imageAspectRatioAdjust = 2130903289;
		public static final int scopeUris = 2130903379;
	}
	public static final class color {
		public static final int common_google_signin_btn_text_dark = 2131034168;
		public static final int common_google_signin_btn_text_dark_default = 2131034169;
		public static final int common_google_signin_btn_text_dark_disabled = 2131034170;
		public static final int common_google_signin_btn_text_dark_focused = 2131034171;
		public static final int common_google_signin_btn_text_dark_pressed = 2131034172;
		public static final int common_google_signin_btn_text_light = 2131034173;
		public static final int common_google_signin_btn_text_light_default = 2131034174;
		public static final int common_google_signin_btn_text_light_disabled = 2131034175;
		public static final int common_google_signin_btn_text_light_focused = 2131034176;
		public static final int common_google_signin_btn_text_light_pressed = 2131034177;
		public static final int common_google_signin_btn_tint = 2131034178;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 2131165357;
		public static final int common_google_signin_btn_icon_dark = 2131165358;
		public static final int common_google_signin_btn_icon_dark_focused = 2131165359;
		public static final int common_google_signin_btn_icon_dark_normal = 2131165360;
		public static final int common_google_signin_btn_icon_dark_normal_background = 2131165361;
		public static final int common_google_signin_btn_icon_disabled = 2131165362;
		public static final int common_google_signin_btn_icon_light = 2131165363;
		public static final int common_google_signin_btn_icon_light_focused = 2131165364;
		public static final int common_google_signin_btn_icon_light_normal = 2131165365;
		public static final int common_google_signin_btn_icon_light_normal_background = 2131165366;
		public static final int common_google_signin_btn_text_dark = 2131165367;
		public static final int common_google_signin_btn_text_dark_focused = 2131165368;
		public static final int common_google_signin_btn_text_dark_normal = 2131165369;
		public static final int common_google_signin_btn_text_dark_normal_background = 2131165370;
		public static final int common_google_signin_btn_text_disabled = 2131165371;
		public static final int common_google_signin_btn_text_light = 2131165372;
		public static final int common_google_signin_btn_text_light_focused = 2131165373;
		public static final int common_google_signin_btn_text_light_normal = 2131165374;
		public static final int common_google_signin_btn_text_light_normal_background = 2131165375;
		public static final int googleg_disabled_color_18 = 2131165390;
		public static final int googleg_standard_color_18 = 2131165391;
	}
	public static final class id {
		public static final int adjust_height = 2131230753;
		public static final int adjust_width = 2131230754;
		public static final int auto = 2131230766;
		public static final int center = 2131230834;
		public static final int dark = 2131230873;
		public static final int icon_only = 2131230971;
		public static final int light = 2131231021;
		public static final int none = 2131231098;
		public static final int normal = 2131231099;
		public static final int progressBar = 2131231162;
		public static final int radio = 2131231173;
		public static final int standard = 2131231262;
		public static final int text = 2131231292;
		public static final int text2 = 2131231293;
		public static final int toolbar = 2131231348;
		public static final int wide = 2131231419;
		public static final int wrap_content = 2131231422;

	}
	public static final class integer {
		public static final int google_play_services_version = 2131296265;
	}
	public static final class string {
		public static final int common_google_play_services_enable_button = 2131689707;
		public static final int common_google_play_services_enable_text = 2131689708;
		public static final int common_google_play_services_enable_title = 2131689709;
		public static final int common_google_play_services_install_button = 2131689710;
		public static final int common_google_play_services_install_text = 2131689711;
		public static final int common_google_play_services_install_title = 2131689712;
		public static final int common_google_play_services_notification_ticker = 2131689714;
		public static final int common_google_play_services_unknown_issue = 2131689715;
		public static final int common_google_play_services_unsupported_text = 2131689716;
		public static final int common_google_play_services_update_button = 2131689717;
		public static final int common_google_play_services_update_text = 2131689718;
		public static final int common_google_play_services_update_title = 2131689719;
		public static final int common_google_play_services_updating_text = 2131689720;
		public static final int common_google_play_services_wear_update_text = 2131689721;
		public static final int common_open_on_phone = 2131689722;
		public static final int common_signin_button_text = 2131689723;
		public static final int common_signin_button_text_long = 2131689724;

	}
	public static final class styleable {
		public static final int[] LoadingImageView = {
			0x7f030078, 0x7f0300f8, 0x7f0300f9
		};
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;
		public static final int[] SignInButton = {
			0x7f030054, 0x7f03008f, 0x7f030153
		};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	};
}
