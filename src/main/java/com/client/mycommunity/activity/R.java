package com.client.mycommunity.activity;

public final class R {
    public static final class anim {
        public static final int push_up_in=0x7f040000;
        public static final int push_up_out=0x7f040001;
        public static final int welcome_alpha=0x7f040002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050014;
        public static final int gold_yellow=0x7f05000b;
        public static final int gray=0x7f050015;
        public static final int main_1=0x7f050000;
        public static final int main_2=0x7f050001;
        public static final int main_3=0x7f050002;
        public static final int main_4=0x7f050003;
        public static final int main_5=0x7f050004;
        public static final int main_6=0x7f050005;
        public static final int mauve_pale=0x7f05000c;
        public static final int sea_green=0x7f05000d;
        public static final int shanhu_red=0x7f05000f;
        public static final int stone_blue=0x7f05000e;
        public static final int tianlan_blue=0x7f050013;
        public static final int title_bg=0x7f050008;
        public static final int title_bg_shadow=0x7f050009;
        public static final int tong_yellow=0x7f05000a;
        public static final int transparent=0x7f050006;
        public static final int white=0x7f050007;
        public static final int mgray=0x7f050012;
        public static final int middlered=0x7f050010;
        public static final int qing=0x7f050011;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int margin=0x7f060003;
        public static final int margin_small=0x7f060004;
        public static final int padding=0x7f060002;
        public static final int textSize=0x7f060005;
    }
    public static final class drawable {
        public static final int bt_01=0x7f020000;
        public static final int bt_02=0x7f020001;
        public static final int bt_03=0x7f020002;
        public static final int bt_04=0x7f020003;
        public static final int daohang=0x7f020004;
        public static final int dh_001=0x7f020005;
        public static final int dh_002=0x7f020006;
        public static final int dh_003=0x7f020007;
        public static final int dh_004=0x7f020008;
        public static final int dh_005=0x7f020009;
        public static final int dh_006=0x7f02000a;
        public static final int dh_007=0x7f02000b;
        public static final int dh_008=0x7f02000c;
        public static final int dot_blur=0x7f02000d;
        public static final int dot_focus=0x7f02000e;
        public static final int home_01=0x7f02000f;
        public static final int hs_01=0x7f020010;
        public static final int hs_02=0x7f020011;
        public static final int hs_03=0x7f020012;
        public static final int hs_04=0x7f020013;
        public static final int hs_05=0x7f020014;
        public static final int hs_06=0x7f020015;
        public static final int ic_launcher=0x7f020016;
        public static final int icon=0x7f020017;
        public static final int lb001=0x7f020018;
        public static final int lb002=0x7f020019;
        public static final int lb003=0x7f02001a;
        public static final int lb004=0x7f02001b;
        public static final int luntan=0x7f02001c;
        public static final int ss_01=0x7f02001d;
        public static final int startup_bg=0x7f02001e;
        public static final int yonghu=0x7f02001f;
        public static final int youhui=0x7f020020;
    }
    public static final class id {
        public static final int autoscrollviewpager=0x7f090027;
        public static final int bottomView=0x7f09002a;
        public static final int bottom_1=0x7f09001e;
        public static final int bottom_2=0x7f09001f;
        public static final int bottom_3=0x7f090020;
        public static final int bottom_4=0x7f090021;
        public static final int bottom_tv_1=0x7f090000;
        public static final int bottom_tv_2=0x7f090001;
        public static final int bottom_tv_3=0x7f090002;
        public static final int bottom_tv_4=0x7f090003;
        public static final int community_district=0x7f09002e;
        public static final int community_forum=0x7f090031;
        public static final int community_housekeeper=0x7f09002f;
        public static final int community_service=0x7f09002b;
        public static final int content=0x7f09000a;
        public static final int currorview=0x7f090028;
        public static final int discount=0x7f090032;
        public static final int dotLayout=0x7f090023;
        public static final int loading=0x7f09003a;
        public static final int main_1=0x7f090018;
        public static final int main_2=0x7f090019;
        public static final int main_3=0x7f09001a;
        public static final int main_4=0x7f09001b;
        public static final int main_5=0x7f09001c;
        public static final int main_6=0x7f09001d;
        public static final int main_bottom=0x7f090005;
        public static final int main_center=0x7f090006;
        public static final int main_center_content=0x7f090009;
        public static final int main_center_left=0x7f090017;
        public static final int main_iv_1=0x7f09000b;
        public static final int main_iv_2=0x7f09000d;
        public static final int main_iv_3=0x7f09000f;
        public static final int main_iv_4=0x7f090011;
        public static final int main_iv_5=0x7f090013;
        public static final int main_iv_6=0x7f090015;
        public static final int main_title=0x7f090004;
        public static final int main_tv_1=0x7f09000c;
        public static final int main_tv_2=0x7f09000e;
        public static final int main_tv_3=0x7f090010;
        public static final int main_tv_4=0x7f090012;
        public static final int main_tv_5=0x7f090014;
        public static final int main_tv_6=0x7f090016;
        public static final int main_viewFlipper=0x7f090008;
        public static final int main_viewflipper=0x7f090029;
        public static final int map=0x7f090033;
        public static final int more=0x7f090034;
        public static final int online_communication=0x7f09002c;
        public static final int public_service=0x7f09002d;
        public static final int slideshowView=0x7f090007;
        public static final int strut=0x7f090035;
        public static final int title2_icon=0x7f090037;
        public static final int title_icon=0x7f090038;
        public static final int title_tv=0x7f090036;
        public static final int top=0x7f090026;
        public static final int user_center=0x7f090030;
        public static final int v_dot1=0x7f090024;
        public static final int v_dot2=0x7f090025;
        public static final int viewPager=0x7f090022;
        public static final int webview_content=0x7f090039;
        public static final int welcome_image_view=0x7f09003b;
    }
    public static final class layout {
        public static final int activity_bottom_1=0x7f030000;
        public static final int activity_bottom_2=0x7f030001;
        public static final int activity_bottom_3=0x7f030002;
        public static final int activity_bottom_4=0x7f030003;
        public static final int activity_content=0x7f030004;
        public static final int activity_error=0x7f030005;
        public static final int activity_main=0x7f030006;
        public static final int activity_main_1_sqfw=0x7f030007;
        public static final int activity_main_2_ggfw=0x7f030008;
        public static final int activity_main_3_xqgj=0x7f030009;
        public static final int activity_main_4_zxjl=0x7f03000a;
        public static final int activity_main_5_sqsq=0x7f03000b;
        public static final int activity_main_6_more=0x7f03000c;
        public static final int activity_main_center=0x7f03000d;
        public static final int banner=0x7f03000e;
        public static final int bottom=0x7f03000f;
        public static final int layout_slideshow=0x7f030010;
        public static final int main=0x7f030011;
        public static final int test=0x7f030012;
        public static final int title=0x7f030013;
        public static final int webview=0x7f030014;
        public static final int welcome=0x7f030015;
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int breaks=0x7f07000b;
        public static final int community_forum=0x7f07000a;
        public static final int community_service=0x7f070004;
        public static final int community_values=0x7f070007;
        public static final int hello_world=0x7f070001;
        public static final int map=0x7f07000c;
        public static final int marquee=0x7f070003;
        public static final int more=0x7f07000d;
        public static final int online_communication=0x7f070005;
        public static final int public_service=0x7f070006;
        public static final int residential_house=0x7f070008;
        public static final int user_center=0x7f070009;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
    }
}
