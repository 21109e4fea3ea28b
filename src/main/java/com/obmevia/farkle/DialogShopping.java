/*
 * Shows a shop dialog that lists up to two current deals, each in a fixed slot with an item icon,
 * a quantity drawn as digit images, a per-second expiry countdown and a buy button. showScreen
 * inflates the view, calls populateAllDeals to fill the slots, then builds and shows the
 * AlertDialog. When there are no current deals, a single countdown to the next deal is shown
 * instead, and it closes the dialog when it runs out. Slot timers live in timers and the next-deal
 * timer in nextDealTimer; both cancel and dismiss go to stopAllTimers so countdowns stop when the
 * dialog closes. Gem deals go through a purchase confirmation that debits gems, credits the item
 * and consumes the deal, while other deals start a purchase flow through mainActivity.appGoo.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class DialogShopping implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener
{
    /**
     * slot view ids, its length fixes how many deals can show and sizes timers, so timers[i]
     * always belongs to slot items[i]
     */
    private int[] items = new int[]{ R.id.deal1, R.id.deal2 };
    private AlertDialog alertDialog;
    private MainActivity mainActivity;
    private View dialogView;
    private DealManager dealManager;
    /**
     * one countdown per deal slot, indexed like items; an entry stays null until that slot's timer
     * is first created
     */
    private CountDownTimer[] timers;

    /**
     * only used when there are no current deals, counting down to when the next deal becomes
     * available
     */
    private CountDownTimer nextDealTimer;

    public DialogShopping(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
        this.dealManager = new DealManager( this.mainActivity );
        // sized from items so every slot index the timer methods receive is in range
        this.timers = new CountDownTimer[items.length];
    }

    public void showScreen()
    {
        //
        // this one is pretty fancy. There is one of these relative layout dialogItems up for each deal
        //
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this.mainActivity );
        LayoutInflater inflater = this.mainActivity.getLayoutInflater();

        dialogBuilder.setCancelable( true );
        // dialogView has to be set before populateAllDeals, which finds every view through it and
        // whose timers keep reading it
        dialogView = inflater.inflate( R.layout.dialog_shopping, null );

        ((TextView)dialogView.findViewById( R.id.currentDealsTV )).setTypeface( AppG.tfUI );


        // runs before alertDialog is assigned below, so if the next-deal wait is already zero,
        // onNextDealTimerExpired runs here and its dismiss only reaches alertDialog from an
        // earlier showScreen call, or nothing
        populateAllDeals();

        // --------------------------------------------------------------------------------------
        Button button = (Button) dialogView.findViewById(R.id.dialogNewGameOK);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppSound.play(AppSound.sClick);

                // dismissing leads to onDismiss, which stops every countdown
                if (alertDialog != null)
                {
                    alertDialog.dismiss();
                }
            }
        });

        // --------------------------------------------------------------------------------------
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // transparent window so only the layout's own background is drawn
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

        // a cancel is followed by a dismiss, so stopAllTimers can run twice; cancelling a
        // CountDownTimer that is already cancelled has no further effect
        alertDialog.setOnCancelListener(this);
        alertDialog.setOnDismissListener(this);
        alertDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        stopAllTimers();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        stopAllTimers();
    }

    /**
     * result is the smallest time left among all deals, consumed ones included, starting from
     * 172800000 ms, which also caps the result; e.g. deals ending in 10800000 ms and 18000000 ms
     * give 10800000
     */
    private long getMillisUntilNextDealAvailable()
    {
        ArrayList<Deal> deals = dealManager.getListOfCurrentDealsIncludingConsumed();
        long dealMillis = 172800000;

        // no deals at all gives 0, which createAndStartNextDealCountdownTimer treats as already
        // expired
        if( null == deals || 0 == deals.size() ) return 0;

        int size = deals.size();
        for(int i=0;i<size;i++)
        {
            Deal deal = deals.get( i );
            // one expired deal makes the result 0 at once, whatever the other deals hold
            if( deal.getIsDealExpired() )
            {
                return 0;
            }
            long newDealTime = deal.expiresTimestamp - System.currentTimeMillis();
            if( newDealTime < dealMillis )
            {
                dealMillis = newDealTime;
            }
        }
        return dealMillis;
    }

    /**
     * switches between the deal list and the no-deal panel, then fills or hides each slot;
     * everything sits in one try, so a missing view or a null list only prints a stack trace and
     * leaves the dialog partly filled
     */
    private void populateAllDeals()
    {
        try
        {
            ArrayList<Deal> deals = dealManager.getListOfCurrentDeals();
            int size = deals.size();

            TextView ncdTV = ((TextView) dialogView.findViewById(R.id.noCurrentDealsTV));
            TextView ndtTV = ((TextView) dialogView.findViewById(R.id.nextDealTimerTV));
            ScrollView dealsScrollView = ((ScrollView) dialogView.findViewById(R.id.dealScrolllView));

            // with zero deals the scroll view is removed and the next-deal countdown starts;
            // otherwise the two no-deal texts are only made INVISIBLE, so they still take layout
            // space
            if( 0 == size )
            {
                dealsScrollView.setVisibility( View.GONE );
                ncdTV.setVisibility( View.VISIBLE );
                ndtTV.setVisibility( View.VISIBLE );

                ncdTV.setTypeface( AppG.tfUITiny );
                ndtTV.setTypeface( AppG.tfUITiny );
                createAndStartNextDealCountdownTimer( getMillisUntilNextDealAvailable() );
            }
            else
            {
                dealsScrollView.setVisibility( View.VISIBLE );
                ncdTV.setVisibility( View.INVISIBLE );
                ndtTV.setVisibility( View.INVISIBLE );
            }

            // slots past the deal count are hidden, e.g. one deal fills deal1 and hides deal2;
            // deals beyond items.length are never shown
            for(int i = 0; i< items.length; i++)
            {
                RelativeLayout item = (RelativeLayout) dialogView.findViewById( items[i] );
                if(i>=size)
                {
                    item.setVisibility(View.GONE);
                }
                else
                {
                    // passing i ties this deal's expiry timer to the same slot it fills
                    populateDealInfo( item, deals.get( i ), i );
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    // fills in one deal item
    private void populateDealInfo(RelativeLayout dealItem, final Deal deal, int index)
    {
        //
        // set the item icon
        //
        switch (deal.itemType)
        {
            // only GEM, FLAG and TOKEN set an icon, any other type keeps whatever the layout holds
            case GEM: ((ImageView) dealItem.findViewById(R.id.dealItemIV)).setImageResource(R.drawable.gems_earned);          break;
            case FLAG: ((ImageView) dealItem.findViewById(R.id.dealItemIV)).setImageResource(R.drawable.flag_cloud);          break;
            case TOKEN: ((ImageView) dealItem.findViewById(R.id.dealItemIV)).setImageResource(R.drawable.play_token);            break;
            default:
                break;
        }


        //
        // how many?
        //
        updateNumAwardedDisplay(dealItem,deal.quantity);


        //
        //  how much time left on this deal?
        //
        TextView timerTV = (TextView) dealItem.findViewById( R.id.shoppingTimerTV );
        timerTV.setTypeface( AppG.tfUITiny );
        // time left is worked out once for the first text; the countdown started below then
        // rewrites it every second, or shows EXPIRED at once if it is zero or negative
        long millisUntilExpired = deal.expiresTimestamp - System.currentTimeMillis();
        String sTimeUntilExpired = AppUtils.generateTimeStringFromTimeStamp( millisUntilExpired );
        timerTV.setText( sTimeUntilExpired );

        createAndStartDealCountdownTimer( millisUntilExpired, index );

        //
        // the background of the button (swapped in code depending on purchase type)
        //
        ImageView buyButton = (ImageView) dealItem.findViewById( R.id.buttonBuyWithGems );
        // gem deals get the gem button background and show costInGems; all other deals show the
        // price string costInDollarsStr
        if( deal.priceTypeGems )
        {
            buyButton.setBackground( this.mainActivity.getResources().getDrawable( R.drawable.button_gem_off ) );
        }
        else
        {
            buyButton.setBackground( this.mainActivity.getResources().getDrawable( R.drawable.button_blank_on ) );
        }

        //
        // how much does it cost to buy?
        //
        TextView buyTV = (TextView) dealItem.findViewById( R.id.buyWithGemsTV );
        buyTV.setTypeface( AppG.tfUITiny );
        if( deal.priceTypeGems )
        {
            buyTV.setText( "" + deal.costInGems );
        }
        else
        {
            buyTV.setText( "" + deal.costInDollarsStr );
        }

        RelativeLayout buyNowRL = (RelativeLayout) dealItem.findViewById( R.id.buyItemWithGemsButtonRL );
        // deal is final so this listener and the confirm listener inside it keep the deal this
        // slot was filled with
        buyNowRL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppSound.play(AppSound.sClick);

                // the shop closes before the purchase step, which also stops its countdowns
                // through onDismiss
                if( alertDialog != null )
                {
                    alertDialog.dismiss();
                }

                //
                // are we buying with gems, or with actual money?
                //
                if( deal.priceTypeGems )
                {
                    //
                    // confirm the gem purchase
                    //
                    DialogConfirmPurchase dialogConfirmPurchase = new DialogConfirmPurchase( mainActivity, ScreenManager.SCREEN.LOBBY, deal.costInGems );
                    dialogConfirmPurchase.setOkListener(new DialogOKCancelListener()
                    {
                        @Override
                        public void onDismisListener()
                        {
                            // runs only once the purchase is confirmed; gems are debited first and
                            // the item credited after, so a GEM deal nets quantity minus
                            // costInGems, e.g. cost 50 and quantity 200 adds 150 gems
                            AppRMS.decrBankTotal( deal.costInGems );

                            // an item type outside these three credits nothing, yet the gems are
                            // still taken and the deal still consumed
                            switch( deal.itemType )
                            {
                                case GEM:
                                {
                                    AppRMS.incrBankTotal( deal.quantity );
                                    break;
                                }
                                case FLAG:
                                {
                                    AppRMS.incrSailFlags( deal.quantity );
                                    break;
                                }
                                case TOKEN:
                                {
                                    AppRMS.incrNumArcadeTokens( deal.quantity );
                                    break;
                                }
                            }

                            //
                            // the deal is consumed... never to be shown again
                            //
                            dealManager.consumeDeal( deal.RMS_IDX );

                            //
                            // track this
                            //
                            mainActivity.appTracker.reportStorePurchase( deal );

                            //
                            // achievement reporter
                            //
                            mainActivity.achieve.reportDealPurchaseAchievement();
                        }
                    });

                    dialogConfirmPurchase.showScreen();
                }
                else
                {
                    // non-gem deals hand the product type to the purchase flow; nothing is
                    // credited or consumed in this handler
                    mainActivity.appGoo.startPurchaseFlow( deal.getProductType() );
                }
            }
        });
    }

    // convinience method that puts the right quantity icons in the items
    private void updateNumAwardedDisplay(View dealItem, int value)
    {
        // draws value as up to four digit images, one per place, hiding the leading places it
        // lacks, e.g. 250 hides thousands and shows 2, 5, 0; values whose string is longer than
        // four characters change nothing
        try
        {
            ImageView m = ((ImageView) dealItem.findViewById(R.id.numDealItemsThousandsIV));
            ImageView h = ((ImageView) dealItem.findViewById(R.id.numDealItemsHundredsIV));
            ImageView t = ((ImageView) dealItem.findViewById(R.id.numDealItemsTensIV));
            ImageView o = ((ImageView) dealItem.findViewById(R.id.numDealItemsOnesIV));

            // a layout without all four digit views leaves the quantity undrawn
            if( m==null || h==null || t==null || o==null )
            {
                return;
            }

            String sVal = "" + value;
            int[] ints = AppUtils.convertIntoArrayOfInts( sVal );

            if (4 == sVal.length())
            {
                m.setImageResource( AppG.getResourceIdForBM(ints[0]));
                h.setImageResource( AppG.getResourceIdForBM(ints[1]));
                t.setImageResource( AppG.getResourceIdForBM(ints[2]));
                o.setImageResource( AppG.getResourceIdForBM(ints[3]));
            }
            else if (3 == sVal.length())
            {
                // views are only ever hidden here, never shown again, so a four-digit value relies
                // on the layout's own visibility
                m.setVisibility( View.GONE );
                h.setImageResource( AppG.getResourceIdForBM(ints[0]));
                t.setImageResource( AppG.getResourceIdForBM(ints[1]));
                o.setImageResource( AppG.getResourceIdForBM(ints[2]));
            }
            else if (2 == sVal.length())
            {
                m.setVisibility( View.GONE );
                h.setVisibility( View.GONE );
                t.setImageResource( AppG.getResourceIdForBM(ints[0]));
                o.setImageResource( AppG.getResourceIdForBM(ints[1]));
            }
            else if (1 == sVal.length())
            {
                m.setVisibility( View.GONE );
                h.setVisibility( View.GONE );
                t.setVisibility( View.GONE );
                o.setImageResource( AppG.getResourceIdForBM(ints[0]));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //
    // this one, 0 or 1
    //
    public void createAndStartDealCountdownTimer(long duration, final int index)
    {
        try
        {
            // cancels any earlier timer for this slot first, so two timers never write the same
            // TextView
            stopDealCountdownTimer( index ); // for safety

            // zero or negative time shows EXPIRED straight away and starts no timer, leaving
            // timers[index] as it was
            if( duration <=0 )
            {
                onDealTimerExpired( index );
                return;
            }

            // ticks every 1000 ms, and each tick looks the slot's views up again through
            // dialogView
            timers[index] = new CountDownTimer(duration, 1000) // 1 second countdown display
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    try
                    {
                        if( dialogView == null ) return;

                        //
                        // draw the time remaining
                        //
                        String sTimeLeft = AppUtils.generateTimeStringFromTimeStamp( millisUntilFinished );

                        RelativeLayout dealItem = (RelativeLayout) dialogView.findViewById( items[index] );
                        TextView timerTV = (TextView) dealItem.findViewById( R.id.shoppingTimerTV );
                        if( null != timerTV )
                        {
                            timerTV.setText( sTimeLeft );
                            timerTV.invalidate();
                        }

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFinish()
                {
                    // when the countdown ends the slot text becomes EXPIRED
                    onDealTimerExpired( index );
                }
            };
            timers[index].start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //
    // this index - 0 or 1
    //
    private void onDealTimerExpired(int index)
    {
        try
        {
            // guards timers or calls that arrive while no view has been inflated yet
            if( dialogView == null ) return;

            RelativeLayout dealItem = (RelativeLayout) dialogView.findViewById( items[index] );
            TextView timerTV = (TextView) dealItem.findViewById( R.id.shoppingTimerTV );
            if( null != timerTV )
            {
                timerTV.setText( mainActivity.getString(R.string.EXPIRED) );
                timerTV.invalidate();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * cancels without clearing the entry, so a later call cancels it again harmlessly; an
     * out-of-range index throws inside the try and is only printed
     */
    public void stopDealCountdownTimer(int index)
    {
        try
        {
            if( timers[ index ]  !=null )
            {
                timers[ index ] .cancel();
            }
        }
        catch( Exception exc)
        {
            exc.printStackTrace();
        }
    }

    // --------------------------------------------------------------------------------
    //
    // no deals?
    // -------------------------------------------------------------------------------
    //
    public void createAndStartNextDealCountdownTimer(long duration)
    {
        try
        {
            // cancels any earlier next-deal timer so only one writes nextDealTimerTV
            stopNextDealCountdownTimer(); // for safety

            // a wait of 0 comes from getMillisUntilNextDealAvailable when a deal has already
            // expired or none exist
            if( duration <=0 )
            {
                onNextDealTimerExpired();
                return;
            }

            // ticks every 1000 ms, writing the remaining time into nextDealTimerTV
            nextDealTimer = new CountDownTimer(duration, 1000) // 1 second countdown display
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    try
                    {
                        if( dialogView == null ) return;

                        //
                        // draw the time remaining
                        //
                        String sTimeLeft = AppUtils.generateTimeStringFromTimeStamp( millisUntilFinished );
                        TextView mainTimerTV = (TextView) dialogView.findViewById( R.id.nextDealTimerTV );
                        if( null != mainTimerTV )
                        {
                            mainTimerTV.setText( sTimeLeft );
                            mainTimerTV.invalidate();
                        }

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFinish()
                {
                    onNextDealTimerExpired();
                }
            };
            nextDealTimer.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * hides the no-deal texts and closes the dialog once the next deal is due; calling showScreen
     * again inflates a fresh view and rebuilds the list
     */
    private void onNextDealTimerExpired()
    {
        try
        {
            if( dialogView == null ) return;

            TextView ncdTV = ((TextView) dialogView.findViewById(R.id.noCurrentDealsTV));
            TextView ndtTV = ((TextView) dialogView.findViewById(R.id.nextDealTimerTV));

            ncdTV.setVisibility( View.GONE );
            ndtTV.setVisibility( View.GONE );

            if( null != alertDialog )
            {
                alertDialog.dismiss();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * cancels the next-deal countdown; stopAllTimers does the same inline after the slot timers
     */
    public void stopNextDealCountdownTimer()
    {
        try
        {
            if( nextDealTimer != null )  nextDealTimer.cancel();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * called from both onDismiss and onCancel, cancelling each slot timer and then the next-deal
     * timer
     */
    public void stopAllTimers()
    {
        try
        {
            // ------------------------------------------------------
            // kill each timer
            // ----------------------------------------
            for(int i = 0; i < timers.length; i++ )
            {
                stopDealCountdownTimer( i );
            }

            // ---------------------------------------
            // kill empty deal timer
            //----------------------------------------
            if( nextDealTimer != null ) nextDealTimer.cancel();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

}
