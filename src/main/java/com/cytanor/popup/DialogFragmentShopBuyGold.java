/*
 * Shows a purchase confirmation popup for one gold package, chosen by a product id passed in the
 * arguments. onCreateView inflates the layout and registers its views with the inherited key-based
 * maps. It then gets the CashItem for the id from the game activity, wires the cancel, close and
 * buy buttons, and calls updateCashItemStatus. That method picks one of six per-package fillers by
 * id. Each filler writes fixed gold and money amounts and shows either an event box (x5 first
 * purchase or x3 monthly) or a normal box with an optional VIP bonus from the application's
 * vipLevel. Pressing buy dismisses the popup and passes the item's store id to the registered
 * BuyCallback.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.model.CashItem;

import java.util.Calendar;

public class DialogFragmentShopBuyGold extends DialogFragmentBasedServerData {
    /**
     * Receiver for the buy button; onBuy gets the CashItem's googleItemId, not the pid the dialog
     * was created with.
     */
    public interface BuyCallback {
        public void onBuy(String itemId);
    }
    private ActivityGameScreen activityGameScreen;

    /**
     * Each key array pairs index by index with the resource-ID array below it, so an entry added
     * to one must go at the same position in the other; the code below reaches views only through
     * these string keys.
     */
    String [] keysTextView={ "goldRatio", "moneyRatio","textEvent", "textDesc", "item_gold_value", "item_money_value", "item_event_gold_value", "item_event_money_value", "eventProduct", "item_vip_bonus", "item_price_0", "item_price_1"};
    int [] resIdsTextView={ R.id.goldRatio,R.id.moneyRatio,R.id.textEvent,  R.id.textDesc,R.id.item_gold_value,R.id.item_money_value, R.id.item_event_gold_value, R.id.item_event_money_value, R.id.eventProduct, R.id.item_vip_bonus, R.id.item_price_0, R.id.item_price_1 };
    String [] keysImageView={ "iconBadge", "iconVip", "itemDiv"};
    int [] resIdsImageView={ R.id.iconBadge, R.id.iconVip, R.id.itemDiv};
    String [] keysRelativeLayout={ "event_box", "normal_box", "item0", "item1"};
    int [] resIdsRelativeLayout={ R.id.event_box, R.id.normal_box,  R.id.item0,R.id.item1};
    
    private GlobalApplication globalApplication;
    private CashItem cashItemInfo;
    private String pid;
    private BuyCallback buyCallback;
    
    private int currYear;
    private int currMonth;

    /**
     * Stores the pid in the arguments Bundle so onCreateView can read it back with getArguments;
     * the buy callback is not part of the Bundle and must be set separately through
     * setBuyCallback.
     */
    public static DialogFragmentShopBuyGold newInstance(String pid) {
        DialogFragmentShopBuyGold f = new DialogFragmentShopBuyGold();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        f.setArguments(args);
        
        return f;
    }
    
    /**
     * The callback is held only in this field; if it is never set, the buy button just closes the
     * popup.
     */
    public void setBuyCallback(BuyCallback buyCallback) {
        this.buyCallback = buyCallback;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.popup_shop_buy_gold, container, false);
        
        
        // These three inherited setters must run before any mapTextView, mapImageView or
        // mapRelativeLayout lookup in this class, since every later view access goes through those
        // keys.
        setImageView( v, keysImageView, resIdsImageView);
        setTextView( v, keysTextView, resIdsTextView);
        setRelativeLayout( v, keysRelativeLayout, resIdsRelativeLayout);
                
        // pid must be non-null, because updateCashItemStatus calls equals on it for every branch.
        pid = getArguments().getString("pid");
        
        // The static activity reference is used when set; otherwise the hosting activity is cast,
        // which requires the popup to be shown from an ActivityGameScreen.
        if( ActivityGameScreen.activityGameScreen != null) {
            this.activityGameScreen = ActivityGameScreen.activityGameScreen;
        } else {
            this.activityGameScreen = (ActivityGameScreen) getActivity();
        }
        
        // cashItemInfo supplies both the store price shown in updateCashItemStatus and the
        // googleItemId sent by the buy listener, and both dereference it.
        this.cashItemInfo = activityGameScreen.getCashitemInfo(pid);
        
        // A failure here is only printed and view creation continues; the VIP checks below read
        // globalApplication.
        try{  
              this.globalApplication = GlobalApplication.getGlobalApplicationContext();  
           }  
           catch(Exception e)  
           {  
              e.printStackTrace();  
           } 

        Calendar c = Calendar.getInstance(); 
        currYear=c.get(Calendar.YEAR);
        currMonth=c.get(Calendar.MONTH); 

        TextView buy_cancel = (TextView)v.findViewById(R.id.buy_cancel);
        // Cancel and close both only dismiss, without calling the buy callback.
        buy_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        ImageView close = (ImageView)v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView buy_ok = (TextView)v.findViewById(R.id.buy_ok);
        buy_ok.setOnClickListener(onClickBuy);
        // The VIP bonus label starts hidden here, before updateCashItemStatus runs, so it becomes
        // visible only when setVipBonus runs with a nonzero vipLevel.
        mapTextView.get("item_vip_bonus").setVisibility(View.GONE);
        
        updateCashItemStatus();
        
        return v;
    }
    
    /**
     * Base ids such as "100G" and event ids such as "Gold3Times_Monthly_100" go to the same
     * filler, which then tells them apart. An id matching none of the six groups leaves the
     * amounts as laid out and only updates the VIP icon and the prices.
     */
    private void updateCashItemStatus() {
        
        // The 30 and 50 groups have no monthly id, so they can only show the first-purchase box or
        // the normal box.
        if ( pid.equals("30G") || pid.equals("Gold5Times_Once_30")) {
            update30gItem();
        } else if ( pid.equals("50G") || pid.equals("Gold5Times_Once_50")) {
            update50gItem();
        } else if ( pid.equals("100G") || pid.equals("Gold3Times_Monthly_100") || pid.equals("Gold5Times_Once_100")) {
            update100gItem();
        } else if ( pid.equals("300G") || pid.equals("Gold3Times_Monthly_300") || pid.equals("Gold5Times_Once_300")) {
            update300gItem();
        } else if ( pid.equals("500G") || pid.equals("Gold3Times_Monthly_500") || pid.equals("Gold5Times_Once_500")) {
            update500gItem();
        } else if ( pid.equals("1000G") || pid.equals("Gold3Times_Monthly_1000") || pid.equals("Gold5Times_Once_1000")) {
            update1000gItem();
        }
        
        // VIP level 0 hides the icon but keeps its space (INVISIBLE). Any other level loads a
        // drawable by name, zero-padded to two digits, so level 3 looks up icon_vip_03 in this
        // package's drawables.
        if ( globalApplication.vipLevel == 0 ) {
            mapImageView.get("iconVip").setVisibility(View.INVISIBLE);
        } else {
            int resID = getResources().getIdentifier( String.format("icon_vip_%02d", globalApplication.vipLevel), "drawable", getActivity().getPackageName());
            mapImageView.get("iconVip").setImageResource( resID);

            mapImageView.get("iconVip").setVisibility(View.VISIBLE);
        }
        
        // The same store-formatted price goes into both price fields, one per row; without SKU
        // details both are blanked rather than left with layout text.
        if ( cashItemInfo.skuDetails != null ) {
            mapTextView.get("item_price_0").setText( cashItemInfo.skuDetails.getPrice());
            mapTextView.get("item_price_1").setText( cashItemInfo.skuDetails.getPrice());
        } else {
            mapTextView.get("item_price_0").setText("");
            mapTextView.get("item_price_1").setText("");
        }
    }
    
    //Set box data for 30G product
    private void update30gItem() {
        // The base row for the 30 package is 30 gold and 30.0M money, and the event row is preset
        // to five times that (150). The first-purchase branch keeps these presets, while the
        // normal branch replaces the event money with the base amount.
        mapTextView.get("item_gold_value").setText("30");
        mapTextView.get("item_money_value").setText("30.0M");
        mapTextView.get("item_event_gold_value").setText("150");
        mapTextView.get("item_event_money_value").setText("150.0M");
        
        // Only the once-only first-purchase id shows the event box with x5 ratios; "30G" falls
        // through to the normal box.
        if( pid.equals("Gold5Times_Once_30")) { // First purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            mapTextView.get("textEvent").setText( getString(R.string.str_First_Purchase_Event));
            mapTextView.get("goldRatio").setText("x5");
            mapTextView.get("moneyRatio").setText("x5");
            mapTextView.get("textDesc").setText(  getString( R.string.str_First_Purchase_Event_Desc));
            
        } else {
            // The normal path sets the description, then calls setNormalItem for row visibility,
            // then setVipBonus with the base gold, which may overwrite the event gold. The event
            // money is then reset to the base money, so a VIP bonus raises gold only.
            mapRelativeLayout.get("event_box").setVisibility(View.INVISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.VISIBLE);
            
            mapTextView.get("textDesc").setText(  getString( R.string.str_Gold_Product_Desc));
            
            setNormalItem();
            setVipBonus(30);
            mapTextView.get("item_event_money_value").setText("30.0M");
        }
    }
    
    //Set box data for 50G product
    private void update50gItem() {
        // The 50 package credits 52 gold; 260 is 52 times 5 for the first-purchase box.
        mapTextView.get("item_gold_value").setText("52");
        mapTextView.get("item_money_value").setText("52.0M");
        mapTextView.get("item_event_gold_value").setText("260");
        mapTextView.get("item_event_money_value").setText("260.0M");

        if( pid.equals("Gold5Times_Once_50")) { // First Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_First_Purchase_Event));
            mapTextView.get("goldRatio").setText("x5");
            mapTextView.get("moneyRatio").setText("x5");
            
            mapTextView.get("textDesc").setText(  getString( R.string.str_First_Purchase_Event_Desc));
        } else { 
            mapRelativeLayout.get("event_box").setVisibility(View.INVISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.VISIBLE);
            mapTextView.get("textDesc").setText(  getString( R.string.str_Gold_Product_Desc));
            
            setNormalItem();
            // The bonus is computed from 52, the credited amount, not from the 50 in the id.
            setVipBonus(52);
            mapTextView.get("item_event_money_value").setText("52.0M");
        }
    }
    
    //Set box data for 100G product
    private void update100gItem() {
        // Unlike the two smaller packages, the event amounts are not preset here. Each event
        // branch writes its own (550 is 110 x5, 330 is 110 x3), and in the normal branch only
        // setVipBonus writes the event gold.
        mapTextView.get("item_gold_value").setText("110");
        mapTextView.get("item_money_value").setText("110.0M");

        if ( pid.equals("Gold5Times_Once_100")) { // First Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_First_Purchase_Event));
            mapTextView.get("goldRatio").setText("x5");
            mapTextView.get("moneyRatio").setText("x5");
            mapTextView.get("textDesc").setText(  getString( R.string.str_First_Purchase_Event_Desc));
            
            mapTextView.get("item_event_gold_value").setText("550");
            mapTextView.get("item_event_money_value").setText("550.0M");
            
        } else if ( pid.equals("Gold3Times_Monthly_100")) { // Monthly Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            // The monthly variant swaps the badge to the x3 image; the first-purchase branch
            // leaves whatever badge the layout provides.
            mapImageView.get("iconBadge").setImageResource( R.drawable.x3badge);
            
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_Month_Purchase_Event));
            mapTextView.get("goldRatio").setText("x3");
            mapTextView.get("moneyRatio").setText("x3");
            mapTextView.get("textDesc").setText(  getString( R.string.str_Month_Purchase_Event_Desc));
            
            mapTextView.get("item_event_gold_value").setText("330");
            mapTextView.get("item_event_money_value").setText("330.0M");
            
        } else {
            mapRelativeLayout.get("event_box").setVisibility(View.INVISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.VISIBLE);
            mapTextView.get("textDesc").setText(  getString( R.string.str_Gold_Product_Desc));
            
            setNormalItem();
            setVipBonus(110);
            mapTextView.get("item_event_money_value").setText("110.0M");
        }
    }
    
    //Set box data for 300G product
    private void update300gItem() {
        // The 300 package credits 340 gold; 1700 is 340 x5 and 1020 is 340 x3.
        mapTextView.get("item_gold_value").setText("340");
        mapTextView.get("item_money_value").setText("340.0M");
        
        if ( pid.equals("Gold5Times_Once_300")) { // First Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_First_Purchase_Event));
            mapTextView.get("goldRatio").setText("x5");
            mapTextView.get("moneyRatio").setText("x5");
            mapTextView.get("textDesc").setText(  getString( R.string.str_First_Purchase_Event_Desc));
            
            mapTextView.get("item_event_gold_value").setText("1700");
            mapTextView.get("item_event_money_value").setText("1700.0M");
            
        } else if ( pid.equals("Gold3Times_Monthly_300")) { // Monthly Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            mapImageView.get("iconBadge").setImageResource( R.drawable.x3badge);
            
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_Month_Purchase_Event));
            mapTextView.get("goldRatio").setText("x3");
            mapTextView.get("moneyRatio").setText("x3");
            mapTextView.get("textDesc").setText(  getString( R.string.str_Month_Purchase_Event_Desc));
            
            mapTextView.get("item_event_gold_value").setText("1020");
            mapTextView.get("item_event_money_value").setText("1020.0M");
            
        } else {
            // Normal 
            mapRelativeLayout.get("event_box").setVisibility(View.INVISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.VISIBLE);
            mapTextView.get("textDesc").setText(  getString( R.string.str_Gold_Product_Desc));
            
            setNormalItem();
            // With vipLevel 4 the ratio is 1.2, so setVipBonus shows 408 total and "(+68)".
            setVipBonus(340);
            mapTextView.get("item_event_money_value").setText("340.0M");
        }
    }
    
    //Set box data for 500G product
    private void update500gItem() {
        // The 500 package credits 580 gold; 2900 is 580 x5 and 1740 is 580 x3.
        mapTextView.get("item_gold_value").setText("580");
        mapTextView.get("item_money_value").setText("580.0M");

        if ( pid.equals("Gold5Times_Once_500")) { // First Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_First_Purchase_Event));
            mapTextView.get("goldRatio").setText("x5");
            mapTextView.get("moneyRatio").setText("x5");
            
            mapTextView.get("textDesc").setText(  getString( R.string.str_First_Purchase_Event_Desc));
            
            mapTextView.get("item_event_gold_value").setText("2900");
            mapTextView.get("item_event_money_value").setText("2900.0M");
            
        } else if ( pid.equals("Gold3Times_Monthly_500")) { // Monthly Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            mapImageView.get("iconBadge").setImageResource( R.drawable.x3badge);
            
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_Month_Purchase_Event));
            mapTextView.get("goldRatio").setText("x3");
            mapTextView.get("moneyRatio").setText("x3");
            
            mapTextView.get("textDesc").setText(  getString( R.string.str_Month_Purchase_Event_Desc));
            
            // 3X
            mapTextView.get("item_event_gold_value").setText("1740");
            mapTextView.get("item_event_money_value").setText("1740.0M");
            
        } else {
            mapRelativeLayout.get("event_box").setVisibility(View.INVISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.VISIBLE);
            mapTextView.get("textDesc").setText(  getString( R.string.str_Gold_Product_Desc));
            
            setNormalItem();
            setVipBonus(580);
            mapTextView.get("item_event_money_value").setText("580.0M");
        }
    }
    
    //Set box data for 1000G product
    private void update1000gItem() {
        // The 1000 package credits 1200 gold; 6000 is 1200 x5 and 3600 is 1200 x3.
        mapTextView.get("item_gold_value").setText("1200");
        mapTextView.get("item_money_value").setText("1200.0M");

        if ( pid.equals("Gold5Times_Once_1000")) { // First Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_First_Purchase_Event));
            mapTextView.get("goldRatio").setText("x5");
            mapTextView.get("moneyRatio").setText("x5");
            mapTextView.get("textDesc").setText(  getString( R.string.str_First_Purchase_Event_Desc));
            
            mapTextView.get("item_event_gold_value").setText("6000");
            mapTextView.get("item_event_money_value").setText("6000.0M");
            
        } else if ( pid.equals("Gold3Times_Monthly_1000")) { // Monthly Purchased
            mapRelativeLayout.get("event_box").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.INVISIBLE);
            mapImageView.get("iconBadge").setImageResource( R.drawable.x3badge);
            
            mapTextView.get("textEvent").setText( getResources().getString(R.string.str_Month_Purchase_Event));
            mapTextView.get("goldRatio").setText("x3");
            mapTextView.get("moneyRatio").setText("x3");
            
            mapTextView.get("textDesc").setText(  getString( R.string.str_Month_Purchase_Event_Desc));
            
            // 3X
            mapTextView.get("item_event_gold_value").setText("3600");
            mapTextView.get("item_event_money_value").setText("3600.0M");
            
        } else {
            mapRelativeLayout.get("event_box").setVisibility(View.INVISIBLE);
            mapRelativeLayout.get("normal_box").setVisibility( View.VISIBLE);
            mapTextView.get("textDesc").setText(  getString( R.string.str_Gold_Product_Desc));

            setNormalItem();
            setVipBonus(1200);
            mapTextView.get("item_event_money_value").setText("1200.0M");
        }
    }
    
    /**
     * Hides the divider and the second item row for non-VIP players (GONE, so the layout
     * collapses) and shows both otherwise; the event label is set to "VIP" in both cases.
     */
    private void setNormalItem() {
        if ( globalApplication.vipLevel == 0 ) {
            mapImageView.get("itemDiv").setVisibility(View.GONE);
            mapRelativeLayout.get("item1").setVisibility(View.GONE);
        } else {
            mapImageView.get("itemDiv").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("item1").setVisibility(View.VISIBLE);
        }

        mapTextView.get("eventProduct").setText("VIP");
    }
    
    /**
     * Adds 5 percent per VIP level to goldValue and truncates the product. With vipLevel 2 and
     * goldValue 110, the ratio is 1.1, the total 121 and the bonus 11, shown as 121 and "(+11)".
     * At level 0 nothing is written, so the event gold value and the hidden bonus label keep their
     * earlier state.
     */
    private void setVipBonus(int goldValue) {
        if ( globalApplication.vipLevel == 0 ) {
            // Do nothing
        } else {
            float ratio = 1.0f + globalApplication.vipLevel * 0.05f;
            int totalValue = (int) (goldValue * ratio);
            int bonusValue = totalValue - goldValue;

            mapTextView.get("item_event_gold_value").setText( Integer.toString( totalValue));
            mapTextView.get("item_vip_bonus").setText( String.format( "(+%d)", bonusValue));
            mapTextView.get("item_vip_bonus").setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Dismisses first and then reports the store id; with no callback registered, only the popup
     * closes.
     */
    private View.OnClickListener onClickBuy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            
            if ( buyCallback != null) {
                buyCallback.onBuy( cashItemInfo.googleItemId);
            }
        }
    };
}
