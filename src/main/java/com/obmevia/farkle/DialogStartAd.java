/*
 * Reuses the arcade start layout as a plain OK or Cancel prompt about starting an ad. showScreen
 * hides the token buy button and token image, shows the OK button, and fills the title and message
 * from string resources. OK dismisses the dialog and then calls okListener; Cancel cancels it and
 * then calls cancelListener. The dialog's own onDismiss and onCancel are empty, so closing it with
 * the back key calls neither listener.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogStartAd implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener
{
    private MainActivity mainActivity;
    private AlertDialog dialogOKCancel;
    private View viewDialog;

    /**
     * null until set; the click handlers read them at click time, so they can be set before or
     * after showScreen as long as it is before a click
     */
    private DialogOKCancelListener okListener = null;
    private DialogOKCancelListener cancelListener = null;

    public DialogStartAd(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public void showScreen()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this.mainActivity );
        LayoutInflater inflater = this.mainActivity.getLayoutInflater();

        dialogBuilder.setCancelable( true );

        // various parts need to be turned on or off
        viewDialog = inflater.inflate( R.layout.dialog_start_arcade, null );

        RelativeLayout buyWithTokensRL = (RelativeLayout) viewDialog.findViewById( R.id.buyWithTokensButtonRL );
        // the token purchase path is not part of this prompt
        buyWithTokensRL.setVisibility( View.GONE );

        Button button = (Button) viewDialog.findViewById(R.id.dialogOKButton);
        button.setVisibility( View.VISIBLE );
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppSound.play( AppSound.sClick );

                if( dialogOKCancel != null)
                {
                    // the dialog is dismissed before the listener runs, so the listener acts with
                    // the prompt already closing
                    dialogOKCancel.dismiss();
                }

                if (okListener != null)
                {
                    okListener.onDismisListener();
                }
            }
        });

        ImageView playTokenIV = (ImageView) viewDialog.findViewById( R.id.playTokenIV );
        playTokenIV.setVisibility( View.GONE );

        // ---------------------------------------------------------------------------
        // simple CANCEL button
        //---------------------------------------------------------------------------
        Button buttonCancel = (Button) viewDialog.findViewById(R.id.dialogCancelButton);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppSound.play( AppSound.sClick );

                if( dialogOKCancel != null )
                {
                    // cancel rather than dismiss, which fires onCancel and then onDismiss, both of
                    // which do nothing here
                    dialogOKCancel.cancel();
                }

                if( cancelListener !=null)
                {
                    cancelListener.onDismisListener();
                }
            }
        });

        // --------------------------------------------------------------------------------------
        TextView titleTV = (TextView) viewDialog.findViewById( R.id.titleText );
        titleTV.setTypeface( AppG.tfUITiny );
        titleTV.setText( mainActivity.getString( R.string.START_AD_TITLE ) );

        // --------------------------------------------------------------------------------------
        TextView titleMessageTV = (TextView) viewDialog.findViewById( R.id.confirmQuestionTV );
        titleMessageTV.setTypeface( AppG.tfUITiny );
        titleMessageTV.setText( mainActivity.getString( R.string.START_AD_MSG ) );


        // --------------------------------------------------------------------------------------
        dialogBuilder.setView( viewDialog );
        dialogOKCancel = dialogBuilder.create();
        dialogOKCancel.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        dialogOKCancel.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        dialogOKCancel.setOnCancelListener( this );
        dialogOKCancel.setOnDismissListener( this );
        dialogOKCancel.show();
    }



    public void setOkListener(DialogOKCancelListener listener)
    {
        okListener = listener;
    }

    public void setCancelListener(DialogOKCancelListener listener)
    {
        cancelListener =listener;
    }
    /**
     * left empty so that closing the dialog any other way than the two buttons reports nothing to
     * the listeners
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }
}
