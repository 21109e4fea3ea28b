/*
 * Static helpers shared across the app, all routed through one MainActivity stored by initialize,
 * which must run before any other call here. Most methods read resources, start intents or build
 * dialogs on that activity, and rndInt uses the Random created there. They cover debug logging, a
 * reused toast posted to the UI thread, random numbers, and intents for the store page, feedback
 * email and privacy URL. They also format digits, durations and level progress. A chain of review
 * dialogs lets the answer to one question open the next dialog and report the answer to the
 * activity's tracker.
 */
package com.obmevia.farkle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * Set only by initialize; every method that touches the activity assumes it is non-null.
     */
    private static MainActivity mainActivity = null;
    private static Random random = null;
    /**
     * A single Toast reused by showToastMessage, so a new message replaces the text on screen
     * instead of stacking another toast.
     */
    private static Toast myToast = null;

    public static void initialize( MainActivity activity ){
        mainActivity = activity ;
        random = new Random() ;
    }

    public static void log( String tag, String msg ){
        // Writes at debug level only when Global.LOGGING_ENABLED is set, prefixing each message so
        // its source shows in logcat.
        if( Global.LOGGING_ENABLED ) Log.d( tag, "AppUtils: " + msg );
    }

    public static void showToastMessage( final String msg ) {
        // Checked before posting and again inside the runnable, because the runnable runs later on
        // the UI thread, by which time the activity may have started finishing.
        if( !isContextValid( mainActivity) ) return ;
        mainActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                try {
                    if( !isContextValid( mainActivity) ) return ;
                    // Created once, with the first message; setText below then applies each
                    // message to that same toast.
                    if (myToast == null) {
                        myToast = Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT);
                    }
                    myToast.setText( msg );
                    myToast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false for null and for an activity that is finishing or, on API 17 and later,
     * destroyed; any other non-null context counts as valid. instanceof is false for null, so null
     * reaches the last line and yields false.
     */
    public static boolean isContextValid( Context context ){
        if( context instanceof Activity ) {
            // isDestroyed() is only available from API level 17
            if (((Activity) context).isFinishing() || ( Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed())) return false;
        }
        return context != null ;
    }

    /**
     * Uniform value from 0 to val - 1; nextInt throws if val is not positive, and random exists
     * only after initialize.
     */
    public static int rndInt( int val ){
        return random.nextInt( val );
    }

    /**
     * Both bounds are inclusive: rndInt(1, 6) calls nextInt(6), giving 0 to 5, then adds 1 to give
     * 1 to 6.
     */
    public static int rndInt( int min, int max ) {
        return random.nextInt((max - min) + 1) + min;
    }

    public static void launchPlayStore() {
        // you can also use BuildConfig.APPLICATION_ID
        String appId = mainActivity.getPackageName();
        // Tries the store app's market: URI first; if no app is registered for it, the catch below
        // opens the same listing as a web page.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId ));
        try {
            mainActivity.startActivity(rateIntent);
        } catch (final ActivityNotFoundException e) {
            // if GP not present on device, open web browser
            rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId));
            mainActivity.startActivity(rateIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchEMAIL(){
        Intent intent = new Intent( Intent.ACTION_SEND );

        //get system information to ensure problem is relevant to current os version
        final String release = Build.VERSION.RELEASE;
        final String brand = Build.MANUFACTURER;
        final String device = Build.MODEL;
        // Stays empty if the version lookup fails, so the email body still builds.
        String appVersion = "" ;
        try {
            appVersion = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
        }catch(Exception e ){}
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL , new String[]{ mainActivity.getString( R.string.EMAIL_ADDRESS ) });
        intent.putExtra(Intent.EXTRA_SUBJECT , mainActivity.getString( R.string.EMAIL_SUBJECT) );
        // The body starts with a prompt for the user, then a separator and lines for the device,
        // OS version and app version that help diagnose the report.
        intent.putExtra(Intent.EXTRA_TEXT,  "[Please tell us]" + "\r\n\r\n----------\r\n"
                + "Device Name: " + brand + " " + device + "\r\n"
                + "Device Version: " + release + "\r\n"
                + "Application Version: " + appVersion + "\r\n" );
        // The chooser lets the user pick which mail app sends the message.
        mainActivity.startActivity( Intent.createChooser(intent, "Contact us") );
    }

    public static void launchPrivacyPolicyIntent(){
        // Any failure, such as no app able to view the URL, is only printed.
        try {
            String url = mainActivity.getString( R.string.PRIVACY_URL );
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            mainActivity.startActivity(i);
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the decimal digits of number in order: 305 gives [3, 0, 5]. For a negative number the
     * minus sign becomes a leading -1, since Character.getNumericValue returns -1 for it.
     */
    public static int [] getNumberAsArrayOfInts(int number) {
        String str = number + "" ;
        char[] digitArray = str.toCharArray();
        int[] newInts = new int[digitArray.length];
        for (int i = 0; i < newInts.length; i++) {
            newInts[i] = Character.getNumericValue(digitArray[i]);
        }
        return newInts ;
    }

    /**
     * durationMillis is a duration, not a clock time. 3,725,000 gives "1h 2m", 125,000 gives
     * "2m 5s" and 5,000 gives "5s". Negative values fall through to the seconds branch, so
     * -125,000 gives "-5s".
     */
    public static String generateTimeStringFromTimeStamp( long durationMillis ) {
        String result = "00";
        try {
            // Minutes and seconds are taken modulo an hour and a minute so each holds only its
            // remainder: for 3,725,000 ms, hours is 1, minutes is 62 % 60 = 2 and seconds is 3725
            // % 60 = 5.
            long hours = TimeUnit.MILLISECONDS.toHours(durationMillis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) % TimeUnit.HOURS.toMinutes(1);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) % TimeUnit.MINUTES.toSeconds(1);
            if( hours > 0 ) result = hours + "h " + minutes + "m";
            else if ( minutes > 0 ) result = minutes + "m " + seconds + "s" ;
            else result = seconds + "s" ;
        }
        catch( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    public static String getAppVersion(){
        // Stays empty if the package lookup throws; otherwise it is the version name prefixed with
        // "v ".
        String result = "" ;
        try {
            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            String version = pInfo.versionName;
            result = "v " + version ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void showHelpDialog( String title, String msg ) {
        DialogHelp d = new DialogHelp( mainActivity );
        d.setTitle( title );
        d.setMessage( msg );
        d.showScreen();
    }

    public static void showOKDialog( String title, String msg ) {
        DialogOKCancel d = new DialogOKCancel( mainActivity );
        d.setTitle( title );
        d.setMessage( msg );
        // Only the OK button is shown, so the dialog acts as a plain notice.
        d.hideCancelButton();
        d.showScreen();
    }

    /**
     * Starts the review flow: Yes leads to askForReview and No to askForFeedback, and each answer
     * is reported to the activity's tracker.
     */
    public static void askIfEnjoyingGame() {
        DialogOKCancel d = new DialogOKCancel( mainActivity );
        d.setTitle( mainActivity.getString( R.string.REVIEW_Q_1_TITLE ) );
        d.setMessage( mainActivity.getString( R.string.REVIEW_Q_1_MSG ));
        d.setOKButtonText( mainActivity.getString( R.string.YES ) );
        d.setCancelButtonText( mainActivity.getString( R.string.NO ) );
        d.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                AppUtils.askForReview() ;
                mainActivity.appTracker.reportLikeGameQuestion( true );
            }
        } );
        d.setCancelListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                AppUtils.askForFeedback();
                mainActivity.appTracker.reportLikeGameQuestion( false );
            }
        } );
        d.showScreen();
        // Counted as soon as the dialog is shown, whether or not the user answers.
        AppRMS.incrNumTimesReviewQuestionAsked();
    }

    public static void askForReview() {
        DialogOKCancel d = new DialogOKCancel( mainActivity );
        d.setTitle( mainActivity.getString( R.string.ASK_FOR_REVIEW_TITLE ) );
        d.setMessage( mainActivity.getString( R.string.ASK_FOR_REVIEW_MSG ));
        d.setOKButtonText( mainActivity.getString( R.string.SURE ) );
        d.setCancelButtonText( mainActivity.getString( R.string.NO ) );
        d.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                // Agreeing opens the store listing; either answer is reported to the tracker.
                AppUtils.launchPlayStore() ;
                mainActivity.appTracker.reportReviewQResponse( true );
            }
        } );
        d.setCancelListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                mainActivity.appTracker.reportReviewQResponse( false );
            }
        } );
        d.showScreen();
    }

    public static void askForFeedback() {
        DialogOKCancel d = new DialogOKCancel( mainActivity );
        d.setTitle( mainActivity.getString( R.string.SORRY_TITLE ) );
        d.setMessage( mainActivity.getString( R.string.SORRY_MSG ));
        d.setOKButtonText( mainActivity.getString( R.string.OK ) );
        d.setCancelButtonText( mainActivity.getString( R.string.NO ) );
        d.setOkListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
                // OK opens the feedback email; declining does nothing.
                AppUtils.launchEMAIL() ;
            }
        } );
        d.setCancelListener(new DialogOKCancelListener() {
            @Override
            public void onDismisListener() {
            }
        } );
        d.showScreen();
    }

    /**
     * Tutorial values without a case here return an empty string.
     */
    public static String getTutorialString( Global.TUTORIAL tut ){
        String result = "" ;
        switch( tut ){
            case FIRST_ROLL:
                result = mainActivity.getString( R.string.TUT_FIRST_ROLL ) ;
                break;
            case FIRST_FARKLE:
                result = mainActivity.getString( R.string.TUT_FIRST_FARKLE ) ;
                break;
            case SCOREABLE:
                result = mainActivity.getString( R.string.TUT_SCOREABLE ) ;
                break;
            case HOT_DICE:
                result = mainActivity.getString( R.string.TUT_HOT_DICE ) ;
                break;
            default: break;
        }
        return result ;
    }

    /**
     * Percent of the way from the current level's threshold to the next. With thresholds of 1000
     * and 1500 and 1200 experience, 200 / 500 = 0.4, giving 40. The result is clamped to 0..100.
     * If both thresholds are equal, the float division gives NaN or infinity, which the cast and
     * clamp turn into 0 or 100.
     */
    public static int getExperienceToNextLevelAsIntegerPercent() {
        int currLevel = AppRMS.getUserLevel() ;
        long currLvlBoundary = AppRMS.getExperienceNeededForLevel( currLevel );
        long nextLvlBoundary = AppRMS.getExperienceNeededForLevel( currLevel + 1 );
        long difference = nextLvlBoundary - currLvlBoundary ;
        long currExp = AppRMS.getUserExperience() ;
        long offsetExp = currExp - currLvlBoundary ;
        int result = (int) Math.floor( ( (float) offsetExp / (float) difference) * 100 );
        if( result < 0  ) result = 0 ;
        if( result > 100 ) result = 100 ;
        return result;
    }

    /**
     * Each character must be a digit: "123" gives [1, 2, 3], and any other character makes
     * Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public static int[] convertIntoArrayOfInts( String str ){
        int[] toReturn = new int[ str.length() ];
        for( int i = 0 ; i < toReturn.length ; i++ )
            toReturn[ i ] = Integer.parseInt( "" + str.charAt( i ) );
        return toReturn;
    }

    /**
     * True only for a single-player game against the AI whose stored opponent index equals
     * AppRMS.AI_KRAKEN or AppRMS.AI_PIRATE; every other game type or opponent gives false.
     */
    public static boolean getIsGameAgainstAnEntity(){
        // if game type is single player vs cpu
        if( ScreenGame.GAME_TYPE.SINGLE_AI != AppRMS.getGameType() ) return false ;
        int opponentIdx = AppRMS.getAIOpponentIdx() ;
        return ( AppRMS.AI_KRAKEN == opponentIdx || AppRMS.AI_PIRATE == opponentIdx ) ;
    }

    /**
     * Resolves a string resource through the stored activity, so initialize must have run.
     */
    public static String getString( int sID ){
        return mainActivity.getString( sID );
    }

}
