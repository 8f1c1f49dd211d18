package nick.mccollum.importantcall2;

public final class R {
    public static final class anim {
        public static final int slide_down=0x7f040000;
        public static final int slide_up=0x7f040001;
    }
    public static final class array {
        public static final int numOfCalls=0x7f070000;
        public static final int timeFrame=0x7f070001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int gray=0x7f050000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int background_color=0x7f020001;
        public static final int button_selector=0x7f020002;
        public static final int checkbox_selected=0x7f020003;
        public static final int checkbox_selected_green=0x7f020004;
        public static final int checkbox_selector=0x7f020005;
        public static final int checkbox_selector_green=0x7f020006;
        public static final int checkbox_unselected=0x7f020007;
        public static final int checkbox_unselected_green=0x7f020008;
        public static final int checked_radio_selector=0x7f020009;
        public static final int first=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int iconpro=0x7f02000c;
        public static final int list_selector_background=0x7f02000d;
        public static final int radio_check=0x7f02000e;
        public static final int radio_check_pressed=0x7f02000f;
        public static final int radio_on=0x7f020010;
        public static final int radio_selector=0x7f020011;
        public static final int radio_white=0x7f020012;
        public static final int radio_white_pressed=0x7f020013;
        public static final int second=0x7f020014;
        public static final int seekbar=0x7f020015;
        public static final int selected=0x7f020016;
        public static final int thumb=0x7f020017;
        public static final int unchecked_radio_selector=0x7f020018;
        public static final int unselected=0x7f020019;
        public static final int white_selected=0x7f02001a;
        public static final int white_unselected=0x7f02001b;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f080005;
        public static final int TableLayout1=0x7f080003;
        public static final int activateNowCheckBox=0x7f080009;
        public static final int alarmRingtoneRow=0x7f08001c;
        public static final int button1=0x7f080021;
        public static final int checkBoxCover=0x7f08000a;
        public static final int dismissLayout=0x7f080000;
        public static final int dismissMessage=0x7f080001;
        public static final int gap=0x7f08002e;
        public static final int missedCallTable2=0x7f080019;
        public static final int openVipList=0x7f080011;
        public static final int radio0=0x7f080025;
        public static final int radio1=0x7f080026;
        public static final int radio2=0x7f080027;
        public static final int radio3=0x7f080028;
        public static final int radio4=0x7f080029;
        public static final int radioGroup1=0x7f080024;
        public static final int relativeLayout1=0x7f08001f;
        public static final int sView=0x7f080002;
        public static final int seekBar1=0x7f080020;
        public static final int tableLayout1=0x7f080004;
        public static final int tableRow5=0x7f080006;
        public static final int testButton=0x7f080010;
        public static final int textAlertButton=0x7f080023;
        public static final int textCheckBox=0x7f080014;
        public static final int textCover=0x7f080015;
        public static final int textTable=0x7f080016;
        public static final int textView1=0x7f08001a;
        public static final int textView10=0x7f080017;
        public static final int textView11=0x7f080018;
        public static final int textView19=0x7f080022;
        public static final int textView2=0x7f080008;
        public static final int textView21=0x7f08000b;
        public static final int textView22=0x7f08000c;
        public static final int textView23=0x7f08000f;
        public static final int textView3=0x7f08001d;
        public static final int textView4=0x7f08001b;
        public static final int textView5=0x7f080012;
        public static final int textView6=0x7f08001e;
        public static final int textView8=0x7f080007;
        public static final int textView9=0x7f080013;
        public static final int vipCloseButton=0x7f08002d;
        public static final int vipDeleteButton=0x7f08002c;
        public static final int vipListView=0x7f08002a;
        public static final int vipMode=0x7f08000d;
        public static final int vipModeCover=0x7f08000e;
        public static final int vipTitle=0x7f08002b;
    }
    public static final class layout {
        public static final int alarm_page=0x7f030000;
        public static final int main=0x7f030001;
        public static final int text_dialog=0x7f030002;
        public static final int vip_view_dialog=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int app_name_free=0x7f060004;
        public static final int hello=0x7f060000;
        public static final int prompt=0x7f060002;
        public static final int prompt2=0x7f060003;
    }
}
