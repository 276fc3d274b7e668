/*
 * Runs a 42-question multiple-choice quiz with banner and interstitial ads. onCreate loads every
 * line of a raw text resource into a list, wires the four answer views and starts the first round
 * through mainGameLoop. Each round waits 1.5 seconds, then removes a random row from the list and
 * passes it through splitRowFunc to displayInformationFunc. displayInformationFunc sets the
 * picture and puts the correct answer in a random one of four slots. Tapping a slot updates the
 * counts, highlights that slot and calls mainGameLoop again, so questions advance only on taps.
 * After 42 questions the next round shows the score in a dialog that either launches a fresh
 * QuizActivity or finishes this one.
 */
package dapp.com.drivingtheorytest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class QuizActivity extends Activity {

    //Activity variables
    TextView question,firstAnswer,secondAnswer,thirdAnswer,fourthAnswer,correct_txt,wrong_txt,qNO;
    Bundle resultBundle;
    Intent intent;
    LinearLayout ans_one,ans_two,ans_three,ans_four,info;
    Animation blink,anim,animblink,animrotate;
    ImageView qImage;

    //Ads variables
    AdView adView;
    private InterstitialAd interstitial;
    AdRequest adRequest;
    Bundle extras;

    /**
     * Set in onCreate to the questions resource and passed to readFileFunc.
     */
    int rawFileId = 0;
    String category = "";
    String s = "";
    /**
     * Position in arrayList of the row drawn in the current round.
     */
    int _index = 0;
    /**
     * One-based slot (1 to 4) that receives the correct answer for the current question.
     */
    int _correctIndex = 0;
    /**
     * Number of questions shown so far in this instance; mainGameLoop ends the quiz when it
     * reaches 42 rather than drawing another row.
     */
    int counter = 0;
    /**
     * Static, so the value is shared by every instance and outlives this activity. An instance
     * started from "Play again" begins at 0, since onCreate resets it.
     */
    public static int score = 0;
    /**
     * Rises together with score on every correct tap, so within one instance it always equals
     * score.
     */
    int correctAnswers = 0;
    int wrongAnswers = 0;
    int lineCount = 0;
    int imageIndex = 0;
    /**
     * Incremented in step with counter and shown in qNO as the question number.
     */
    int q_num = 0;
    /**
     * Last row drawn; it stays set after the row is removed from the list, so it can be parsed
     * again.
     */
    String randomRow = "";
    String questionString = "";
    String correctAnswer = "";
    String answer1 = "";
    String answer2 = "";
    String answer3 = "";
    String answerString = "";
    String indx_string = "";
    /**
     * Pool of rows not yet asked. Each round removes the row it draws, so a given line is asked at
     * most once per instance, though identical lines in the resource can still repeat.
     */
    ArrayList<String> arrayList;
    Random random;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        // score is static, so it must be cleared here or a new instance would start from the
        // previous total.
        score = 0;


        extras = new Bundle();
        // Passed to AdMob as network extras on the shared request, limiting the content rating of
        // ads served to both ad formats.
        extras.putString("max_ad_content_rating", "T");

        adView = new AdView(this);

        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });

        // The banner that is loaded, resumed and destroyed from here on is the one declared in the
        // layout.
        adView = (AdView) findViewById(R.id.adView1);
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras)
                .build();

        adView.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        // Loaded at start with the same request so it has time to be ready by the time
        // displayInterstitial runs at the end of the quiz.
        interstitial.loadAd(adRequest);

        animblink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animblink);
        blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animoncategory);
        animrotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animrotate);

        //Selection Info
        qImage = (ImageView) findViewById(R.id.question_image);
        ans_one = (LinearLayout) findViewById(R.id.answer_one);
        ans_two = (LinearLayout) findViewById(R.id.answer_two);
        ans_three = (LinearLayout) findViewById(R.id.answer_three);
        ans_four = (LinearLayout) findViewById(R.id.answer_four);
        qNO = (TextView) findViewById(R.id.question_num);
        correct_txt = (TextView) findViewById(R.id.correct_txt);
        wrong_txt = (TextView) findViewById(R.id.wrong_txt);


        rawFileId = (R.raw.questions);

        //Initializing ArrayList
        arrayList = new ArrayList<String>();
        // On an IOException the trace is printed and the quiz goes on with whatever rows were read
        // before the failure.
        try {
            readFileFunc(rawFileId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Must run before mainGameLoop, because displayInformationFunc writes to question and the
        // four answer views that are bound here.
        viewsInitializerFunc();
        mainGameLoop();
    }



    /**
     * Schedules one round 1500 ms ahead on a fresh Timer and posts its work to the UI thread,
     * because the Timer's own thread may not touch views. Called once from onCreate and again
     * after every answer tap, so this delay is how long the tapped slot's highlight stays visible.
     */
    private void mainGameLoop(){

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Trace: the call from onCreate makes counter 1, so the 42nd question
                        // shows at counter 42. Answering it schedules a round that finds counter
                        // still 42 and shows the result instead of drawing.
                        if (counter == 42){
                            resultBundle = new Bundle();
                            resultBundle.putInt("score", score);
                            resultBundle.putInt("correct", correctAnswers);
                            resultBundle.putInt("wrong", wrongAnswers);
                            resultBundle.putString("category", category);

                            s = "" + score;

                            // Shown just before the dialog, and only if the ad has finished
                            // loading.
                            displayInterstitial();
                            new AlertDialog.Builder(QuizActivity.this)
                                    .setTitle("Your Score : " + s)
                                    .setIcon(R.drawable.icon)
                                    .setCancelable(false)
                                    .setMessage("Play again?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Playing again launches a new instance and finishes
                                            // this one; the new onCreate resets score and rebuilds
                                            // the row list from the resource.
                                            intent = new Intent(QuizActivity.this,QuizActivity.class);
                                            startActivity(intent);

                                            finish();

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).create().show();
                        }
                        else {
                            counter++;
                            q_num++;
                            qNO.setText("" + q_num);

                            // A one-element list is read directly.
                            if (arrayList.size() == 1){
                                randomRow = arrayList.get(0);
                                arrayList.remove(0);
                            }else {
                                // Draws an index from 0 to size - 1 inclusive. With an empty list,
                                // end is -1 and Random.nextInt(0) throws IllegalArgumentException,
                                // so the resource needs at least 42 lines.
                                _index = randomNumberGeneratorFunc(0, arrayList.size() - 1);
                                randomRow = arrayList.get(_index);
                                arrayList.remove(_index);
                            }

                        }
                        // Runs on both branches; when the quiz has ended, randomRow still holds
                        // the 42nd row, so that question is parsed and shown again behind the
                        // dialog.
                        splitRowFunc(randomRow);

                        // Clears the correct or wrong highlight and blink left by the previous
                        // tap, so the new question starts with plain answer slots.
                        ans_one.setBackgroundResource(R.drawable.answer);
                        ans_one.clearAnimation();
                        ans_two.setBackgroundResource(R.drawable.answer);
                        ans_two.clearAnimation();
                        ans_three.setBackgroundResource(R.drawable.answer);
                        ans_three.clearAnimation();
                        ans_four.setBackgroundResource(R.drawable.answer);
                        ans_four.clearAnimation();

                    }
                });
                // The timer runs once, so it is cancelled here and its thread ends.
                timer.cancel();

            }
        }, 1500);

    }



    // Row format: question@correct#wrong1#wrong2#wrong3!imageIndex
    private void splitRowFunc(String row){
        // Trace: "Q@A#B#C#D!5" gives question Q, correct A, answer1 B, answer2 C, and the last
        // part "D!5" is split again into answer3 D and image index "5". A row missing any
        // separator, including a blank line, throws ArrayIndexOutOfBoundsException.
        String[] split = row.split("@");

        questionString = split[0];

        String[] split1 = split[1].split("#");

        correctAnswer = split1[0];
        answer1 = split1[1];
        answer2 = split1[2];
        answerString = split1[3];

        // The image index is attached to the last wrong answer, which is why the fourth piece
        // needs this second split.
        String[] split2 = answerString.split("!");
        answer3 = split2[0];
        indx_string = split2[1];

        // Display runs only after every field above is set, because it reads them all.
        displayInformationFunc();
    }



    private void displayInformationFunc(){

        // Throws NumberFormatException if the text after "!" is not a whole number.
        imageIndex = Integer.parseInt(indx_string);


        // Only values 1 to 42 pick an image; any other value leaves the previous question's image
        // on screen.
        if (imageIndex == 1){
            qImage.setImageResource(R.drawable.one);
        }
        else if (imageIndex == 2){
            qImage.setImageResource(R.drawable.two);
        }
        else if (imageIndex == 3){
            qImage.setImageResource(R.drawable.three);
        }
        else if (imageIndex == 4){
            qImage.setImageResource(R.drawable.four);
        }
        else if (imageIndex == 5){
            qImage.setImageResource(R.drawable.five);
        }
        else if (imageIndex == 6){
            qImage.setImageResource(R.drawable.six);
        }
        else if (imageIndex == 7){
            qImage.setImageResource(R.drawable.seven);
        }
        else if (imageIndex == 8){
            qImage.setImageResource(R.drawable.eight);
        }
        else if (imageIndex == 9){
            qImage.setImageResource(R.drawable.nine);
        }
        else if (imageIndex == 10){
            qImage.setImageResource(R.drawable.ten);
        }
        else if (imageIndex == 11){
            qImage.setImageResource(R.drawable.eleven);
        }
        else if (imageIndex == 12){
            qImage.setImageResource(R.drawable.twelve);
        }
        else if (imageIndex == 13){
            qImage.setImageResource(R.drawable.thirteen);
        }
        else if (imageIndex == 14){
            qImage.setImageResource(R.drawable.fourteen);
        }
        else if (imageIndex == 15){
            qImage.setImageResource(R.drawable.fifteen);
        }
        else if (imageIndex == 16){
            qImage.setImageResource(R.drawable.sixteen);
        }
        else if (imageIndex == 17){
            qImage.setImageResource(R.drawable.seventeen);
        }
        else if (imageIndex == 18){
            qImage.setImageResource(R.drawable.eighteen);
        }
        else if (imageIndex == 19){
            qImage.setImageResource(R.drawable.nineteen);
        }
        else if (imageIndex == 20){
            qImage.setImageResource(R.drawable.twenty);
        }
        else if (imageIndex == 21){
            qImage.setImageResource(R.drawable.twentyone);
        }
        else if (imageIndex == 22){
            qImage.setImageResource(R.drawable.twentytwo);
        }
        else if (imageIndex == 23){
            qImage.setImageResource(R.drawable.twentythree);
        }
        else if (imageIndex == 24){
            qImage.setImageResource(R.drawable.twentyfour);
        }
        else if (imageIndex == 25){
            qImage.setImageResource(R.drawable.twentyfive);
        }
        else if (imageIndex == 26){
            qImage.setImageResource(R.drawable.twentysix);
        }
        else if (imageIndex == 27){
            qImage.setImageResource(R.drawable.twentyseven);
        }
        else if (imageIndex == 28){
            qImage.setImageResource(R.drawable.twentyeight);
        }
        else if (imageIndex == 29){
            qImage.setImageResource(R.drawable.twentynine);
        }
        else if (imageIndex == 30){
            qImage.setImageResource(R.drawable.thirty);
        }
        else if (imageIndex == 31){
            qImage.setImageResource(R.drawable.thirtyone);
        }
        else if (imageIndex == 32){
            qImage.setImageResource(R.drawable.thirtytwo);
        }
        else if (imageIndex == 33){
            qImage.setImageResource(R.drawable.thirtythree);
        }
        else if (imageIndex == 34){
            qImage.setImageResource(R.drawable.thirtyfour);
        }
        else if (imageIndex == 35){
            qImage.setImageResource(R.drawable.thirtyfive);
        }
        else if (imageIndex == 36){
            qImage.setImageResource(R.drawable.thirtysix);
        }
        else if (imageIndex == 37){
            qImage.setImageResource(R.drawable.thirtyseven);
        }
        else if (imageIndex == 38){
            qImage.setImageResource(R.drawable.thirtyeight);
        }
        else if (imageIndex == 39){
            qImage.setImageResource(R.drawable.thirtynine);
        }
        else if (imageIndex == 40){
            qImage.setImageResource(R.drawable.fourty);
        }
        else if (imageIndex == 41){
            qImage.setImageResource(R.drawable.fourtyone);
        }
        else if (imageIndex == 42){
            qImage.setImageResource(R.drawable.fourtytwo);
        }


        question.setText(questionString);
        // Picks the correct slot uniformly from 1 to 4, so the right answer's position changes
        // from question to question.
        _correctIndex = randomNumberGeneratorFunc(1,4);

        if (_correctIndex == 1){
            firstAnswer.setText(correctAnswer);
        }
        else if (_correctIndex == 2){
            secondAnswer.setText(correctAnswer);
        }
        else if (_correctIndex == 3){
            thirdAnswer.setText(correctAnswer);
        }
        else if (_correctIndex == 4){
            fourthAnswer.setText(correctAnswer);
        }


           // Finds the correct slot by comparing text, checking slots 1 to 4 in order. If an
           // earlier slot still holds the same text from the previous question, that slot counts
           // as correct; it already shows the right text, and the other three get the wrong
           // answers.
           if (firstAnswer.getText().equals(correctAnswer)){
               secondAnswer.setText(answer1);
               thirdAnswer.setText(answer2);
               fourthAnswer.setText(answer3);
           }
            else if (secondAnswer.getText().equals(correctAnswer)){
               firstAnswer.setText(answer1);
               thirdAnswer.setText(answer2);
               fourthAnswer.setText(answer3);
           }
            else if (thirdAnswer.getText().equals(correctAnswer)){
               // When slot 3 is correct, answer2 moves to slot 1, so each wrong answer lands in a
               // different slot depending on where the correct one sits.
               secondAnswer.setText(answer1);
               firstAnswer.setText(answer2);
               fourthAnswer.setText(answer3);
           }
            else if (fourthAnswer.getText().equals(correctAnswer)){
               secondAnswer.setText(answer1);
               thirdAnswer.setText(answer2);
               firstAnswer.setText(answer3);
           }

    }



    /**
     * Binds the question view and the four answer views, and gives each answer a tap handler; the
     * four handlers differ only in which text view and highlight layout they use.
     */
    private void viewsInitializerFunc(){
        question = (TextView) findViewById(R.id.questionTv);
        firstAnswer = (TextView) findViewById(R.id.answer1);
        firstAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Case-insensitive match against the correct answer of the question on screen; a
                // correct tap adds one to both score and correctAnswers.
                if (firstAnswer.getText().toString().equalsIgnoreCase(correctAnswer)){
                    score++;
                    correctAnswers++;
                    correct_txt.setText(""+correctAnswers);
                    s = ""+score;

                    ans_one.setBackgroundResource(R.drawable.correct_ans);
                    ans_one.startAnimation(blink);
                    // Both branches schedule the next round, so every tap, right or wrong, moves
                    // the quiz forward.
                    mainGameLoop();

                }else {

                    Log.e("Main Game Loop", "No Score");
                    wrongAnswers++;
                    wrong_txt.setText(""+wrongAnswers);

                    ans_one.setBackgroundResource(R.drawable.wrong_ans);
                    ans_one.startAnimation(blink);
                    // On a wrong tap the right answer is shown as a short toast, because the slot
                    // holding it is not highlighted.
                    Toast.makeText(getApplicationContext(),"Correct answer was "+correctAnswer,
                            Toast.LENGTH_SHORT).show();

                    mainGameLoop();
                }
            }
        });
        secondAnswer = (TextView) findViewById(R.id.answer2);
        secondAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same scoring and highlighting as the first slot, applied to the second slot and
                // its layout.
                if (secondAnswer.getText().toString().equalsIgnoreCase(correctAnswer)){
                    score++;
                    correctAnswers ++;
                    correct_txt.setText(""+correctAnswers);
                    s = ""+score;


                    ans_two.setBackgroundResource(R.drawable.correct_ans);
                    ans_two.startAnimation(blink);
                    mainGameLoop();

                }else {

                    Log.e("Main Game Loop", "No Score");
                    wrongAnswers++;
                    wrong_txt.setText(""+wrongAnswers);


                    ans_two.setBackgroundResource(R.drawable.wrong_ans);
                    ans_two.startAnimation(blink);
                    Toast.makeText(getApplicationContext(),"Correct answer was "+correctAnswer,
                            Toast.LENGTH_SHORT).show();

                    mainGameLoop();
                }
            }
        });
        thirdAnswer = (TextView) findViewById(R.id.answer3);
        thirdAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same scoring and highlighting as the first slot, applied to the third slot and
                // its layout.
                if (thirdAnswer.getText().toString().equalsIgnoreCase(correctAnswer)){
                    score++;
                    correctAnswers ++;
                    correct_txt.setText(""+correctAnswers);
                    s = ""+score;


                    ans_three.setBackgroundResource(R.drawable.correct_ans);
                    ans_three.startAnimation(blink);
                    mainGameLoop();

                }else {

                    Log.e("Main Game Loop", "No Score");
                    wrongAnswers++;
                    wrong_txt.setText(""+wrongAnswers);


                    ans_three.setBackgroundResource(R.drawable.wrong_ans);
                    ans_three.startAnimation(blink);
                    Toast.makeText(getApplicationContext(),"Correct answer was "+correctAnswer,
                            Toast.LENGTH_SHORT).show();

                    mainGameLoop();
                }
            }
        });
        fourthAnswer = (TextView) findViewById(R.id.answer4);
        fourthAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same scoring and highlighting as the first slot, applied to the fourth slot and
                // its layout.
                if (fourthAnswer.getText().toString().equalsIgnoreCase(correctAnswer)){
                    score++;
                    correctAnswers ++;
                    correct_txt.setText(""+correctAnswers);
                    s = ""+score;


                    ans_four.setBackgroundResource(R.drawable.correct_ans);
                    ans_four.startAnimation(blink);
                    mainGameLoop();
                }else {

                    Log.e("Main Game Loop", "No Score");
                    wrongAnswers++;
                    wrong_txt.setText(""+wrongAnswers);


                    ans_four.setBackgroundResource(R.drawable.wrong_ans);
                    ans_four.startAnimation(blink);
                    Toast.makeText(getApplicationContext(),"Correct answer was "+correctAnswer,
                            Toast.LENGTH_SHORT).show();

                    mainGameLoop();
                }
            }
        });

    }


    /**
     * Adds every line of the resource as one row and counts them in lineCount. Blank lines are
     * also added as rows.
     */
    private void readFileFunc(int rawFileId) throws IOException {

        // openRawResource throws Resources.NotFoundException for a missing id; the reader decodes
        // with the platform's default charset.
        InputStream in = getResources().openRawResource(rawFileId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String line = "";

        if (in != null) {
            // readLine strips line terminators, so each stored row is the bare text that
            // splitRowFunc expects.
            while ((line = reader.readLine()) != null) {
                arrayList.add(line);
                lineCount++;
            }
        }

        // Closing the underlying stream also ends use of the reader wrapped around it.
        in.close();
    }


    /**
     * Returns a value in start to end inclusive. Example: (1, 4) gives 1 + nextInt(4), one of 1,
     * 2, 3 or 4. A new Random is made on every call.
     */
    public int randomNumberGeneratorFunc(int start,int end){
        random = new Random();
        return start + random.nextInt(end - start + 1);
    }




    /**
     * Does nothing if the interstitial has not finished loading, so the score dialog can appear
     * without an ad.
     */
    public void displayInterstitial() {

        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down by the superclass.
        adView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Resumes the banner after the activity itself has resumed.
        adView.resume();
    }


}
