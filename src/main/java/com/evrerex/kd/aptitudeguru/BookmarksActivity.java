/*
 * Shows the user's bookmarked multiple-choice questions one at a time. onCreate reads every row
 * from BookmarkedQuestions into two parallel lists, wires the navigation, delete, solution and
 * home buttons, and schedules the banner ad. Each move or delete changes currQues and calls set(),
 * which redraws the question, options, arrows and counter and clears the attempt and solution
 * state. The solution pane covers the question with a two-tab pager, and while solutionOpenFlag is
 * set, prev and system back close the pane instead of navigating.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class BookmarksActivity extends AppCompatActivity
{
	/**
	 * solutionOpenFlag is true while the solution pane covers the question. attemptedFlag blocks
	 * further answers until set() clears it. adLoaded becomes true once the banner reports a load,
	 * so opening a solution keeps it visible.
	 */
	boolean					solutionOpenFlag, attemptedFlag , adLoaded ;
	Button					answer, titleButton;
	TextView				quesNumber, txtQues, txtSolution;
	String					englishSolution, hindiSolution;
	Fragment				engSolutionFragment, hindiSolutionFragment ;
	LinearLayout			home, prev, next, hint_b, solution_b;
	ImageButton				prevImage, nextImage, solutionImage, bookmarkImage, delete;
	Button					optA, optB, optC, optD;
	/**
	 * ques and arrId are parallel: ques.get(i) is the question whose table _id is arrId.get(i),
	 * and a delete removes both at the same index.
	 */
	ArrayList<Question>		ques;
	ArrayList<Integer>		arrId;
	/**
	 * Index into ques, kept within 0..totalQues-1 while any bookmark remains.
	 */
	int currQues;
	ViewPager view_pager;
	CharSequence			Titles[] = { "English", "Hindi" };
	/**
	 * currPos is the tab whose title is currently white, so onPageSelected knows which one to dim.
	 */
	int						Numboftabs = 2, totalQues, currPos = 0 ;

	AdView mAdView;
	InAppBilling  iab ;

	static String KEY = "com.example.anew.dhondu.SETNAME";
	SolutionViewPagerAdapter solutionViewPagerAdapter ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		currQues = 0 ;
		super.onCreate(savedInstanceState);
		// Its isAdsReallyDisabled flag gates both the banner load and the interstitial, and
		// onDestroy releases it.
		iab = InAppBilling.getInstance(this);
		setContentView(R.layout.activity_mcqquestion_container);

		
		final BookmarkedQuestions bq = new BookmarkedQuestions(this);
		((TextView)findViewById(R.id.bookmarkTextView)).setText("Delete");
		mAdView = findViewById(R.id.nativeAdView);

		prevImage = findViewById(R.id.previousImage);
		nextImage = findViewById(R.id.nextImage);
		solutionImage = findViewById(R.id.solutionImage);
		delete = findViewById(R.id.bookmarkImage);

		solutionViewPagerAdapter = new SolutionViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);

		view_pager = findViewById(R.id.solution_view_pager);
		view_pager.setAdapter(solutionViewPagerAdapter);

		PagerSlidingTabStrip tabs = findViewById(R.id.solution_tabstrip);
		tabs.setViewPager(view_pager);
		tabs.setIndicatorHeight(7);
		tabs.setIndicatorColor(Color.WHITE);
		tabs.setBackgroundColor(getResources().getColor(R.color.mainColor));
		tabs.setDividerColor(Color.TRANSPARENT);
		
		// The strip's first child holds one TextView per tab; the first title starts white to
		// match currPos 0.
		final LinearLayout view = (LinearLayout) tabs.getChildAt(0);
		TextView myTextView = (TextView) view.getChildAt(0);
		myTextView.setTextColor(Color.WHITE);
		
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// dim the previously selected tab title and highlight the new one
				TextView myTextView = (TextView) view.getChildAt(currPos);
				myTextView.setTextColor(Color.parseColor("#96ffffff"));

				myTextView = (TextView) view.getChildAt(position);
				myTextView.setTextColor(Color.WHITE);
				currPos = position;
			}
		});
		// Kept so the solution click can write text into their views; those views may not exist
		// yet when the click comes, which the retry there handles.
		engSolutionFragment = solutionViewPagerAdapter.getItem(0);
		hindiSolutionFragment = solutionViewPagerAdapter.getItem(1);

		
		// Column 0 is the row _id used for deletion, 2 is the question text, 3 is a comma-joined
		// option list and 4 and 5 fill the Question's remaining two fields. set() reads five
		// options with index 4 as the correct answer, so the stored list needs at least five
		// parts, and a comma inside an option shifts them.
		Cursor cursor = bq.getAllQuestions();
		totalQues = cursor.getCount();
		ques = new ArrayList<>();
		arrId = new ArrayList<>();
		while(!cursor.isAfterLast())
		{
			Question queObj = new Question(cursor.getString(2), cursor.getString(3).split(","), cursor.getString(4),cursor.getString(5));
			ques.add(queObj);
			arrId.add(cursor.getInt(0));
			cursor.moveToNext() ;
		}
		cursor.close();
		

		titleButton = findViewById(R.id.titleQuestionSet);

		final Handler adHandler = new Handler(Looper.getMainLooper());

		titleButton.setText("BOOKMARKS");
		titleButton.setTextSize(20);
		quesNumber = findViewById(R.id.questionNumber);
		prev = findViewById(R.id.prev);
		next = findViewById(R.id.next);

		hint_b = findViewById(R.id.hint);
		solution_b = findViewById(R.id.solution);
		txtQues = findViewById(R.id.quesText);
		txtQues.setMovementMethod(new ScrollingMovementMethod());
		home = findViewById(R.id.home);
		optA = findViewById(R.id.optA);
		optB = findViewById(R.id.optB);
		optC = findViewById(R.id.optC);
		optD = findViewById(R.id.optD);

		// Restored before the first set() at the end of onCreate, so a recreated screen reopens on
		// the same question.
		if (savedInstanceState == null)
			currQues = 0;
		else
			currQues = savedInstanceState.getInt("CURRENT_QUESTION");


		next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Does nothing on the last question; set() also makes next unclickable there.
				if (currQues < totalQues-1)
				{
					currQues++;
					MainActivity.countAds++;
					// countAds is shared with MainActivity, so advances on any screen count toward
					// the 10. It resets only when the interstitial reports loaded before it is
					// shown; otherwise the next advance tries again. A fresh load is requested
					// 100 ms later.
					if (MainActivity.countAds >= 10)
					{
						// Skipped entirely when ads are disabled; any exception is swallowed so
						// the move to the next question still happens.
						if(!iab.isAdsReallyDisabled)
						try
						{
							if (MainActivity.interstitialAd != null)
							{
								if (MainActivity.interstitialAd.isLoaded())
									MainActivity.countAds = 0;
								MainActivity.interstitialAd.show();
								adHandler.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										MainActivity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build());
									}
								}, 100);
							}
						}
						catch (Exception e)
						{
						}
					}
					set();
				}
			}
		});


		prev.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While the pane is open, prev only closes it: set() redraws the same question and
				// hides the pane without changing currQues.
				if (solutionOpenFlag)
					set();
				else
				if (currQues > 0)
				{
					currQues--;
					set();

				}

			}
		});
		// set image in delete image view
		delete.setImageResource(R.drawable.ic_action_delete);
		hint_b.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(BookmarksActivity.this, R.style.AlertDialogTheme2);
				ad.setTitle("Confirm");
				DialogInterface.OnClickListener l = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface di, int which)
					{
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							// if yes selected
							SQLiteDatabase db = bq.getWritableDatabase();

							db.beginTransaction();
							// The database row goes first, by the stored _id of the question on
							// screen; the lists are trimmed after.
							db.execSQL("DELETE FROM QuestionSet WHERE _id=" + String.valueOf(arrId.get(currQues)));
							db.setTransactionSuccessful();
							db.endTransaction();

							Toast toast = Toast.makeText(BookmarksActivity.this, " ", Toast.LENGTH_SHORT);
							View toastLayout = getLayoutInflater().inflate(R.layout.toast_layout, findViewById(R.id.customToast));
							Button txt = toastLayout.findViewById(R.id.toast_text);
							txt.setText("Removed from bookmarks!!");
							toast.setView(toastLayout);
							toast.show();

							// Same index in both lists keeps them aligned. Example: 3 bookmarks at
							// currQues 2 (the last) gives currQues 1, totalQues 2, and the counter
							// shows 2/2; at currQues 0 it stays 0 and shows what was the second
							// item.
							ques.remove(currQues);
							arrId.remove(currQues);

							// With the last bookmark gone the lists are empty and set() would
							// fail, so the screen closes instead.
							if(totalQues == 1)
								onBackPressed() ;
							else
							{
								if (totalQues - 1 == currQues)
									currQues--;
								totalQues--;
								set();
							}
						}
					}
				};
				ad.setMessage("Are you sure you want to remove it from bookmarks?").setNegativeButton("No", l).setPositiveButton("Yes", l).show();

			}
		});

		// code to set the home button
		home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(BookmarksActivity.this, MainActivity.class);
				// Together these return to the MainActivity already in the stack and finish
				// everything above it, including this screen.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		solution_b.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (solutionOpenFlag)
				{
					hideSolutionScreen();
					mAdView.setVisibility(View.VISIBLE);
				}
				else
				{
					// Forced clickable even on the first question because prev closes the pane
					// while it is open; hideSolutionScreen disables it again at index 0.
					prev.setClickable(true);
					// The banner hides only if it never loaded; a loaded banner stays visible over
					// the solution.
					if (!adLoaded)
						mAdView.setVisibility(View.GONE);
					prevImage.setImageResource(R.drawable.ic_arrow_back);

					findViewById(R.id.solution_container).setVisibility(View.VISIBLE);
					findViewById(R.id.questionContainer).setVisibility(View.INVISIBLE);
					solutionOpenFlag = true;
					solution_b.setSelected(true);
					// Opening a solution counts toward the interstitial threshold, but that
					// threshold is checked only when next is tapped.
					MainActivity.countAds++;
					try
					{
						((TextView) engSolutionFragment.getView().findViewById(R.id.englishSolution)).setText(englishSolution);
						((TextView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution)).setText(hindiSolution);
						((ScrollView) engSolutionFragment.getView().findViewById(R.id.englishSolution).getParent()).scrollTo(0, 0);
						((ScrollView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution).getParent()).scrollTo(0, 0);

					}
					catch (Exception e)
					{
						// fragment views may not exist yet; retry shortly
						Log.e("Error", "Inside handlker");
						// One retry after 10 ms; an exception inside the retry is not caught here.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								((TextView) engSolutionFragment.getView().findViewById(R.id.englishSolution)).setText(englishSolution);
								((TextView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution)).setText(hindiSolution);
								((ScrollView) engSolutionFragment.getView().findViewById(R.id.englishSolution).getParent()).scrollTo(0, 0);
								((ScrollView) hindiSolutionFragment.getView().findViewById(R.id.hindiSolution).getParent()).scrollTo(0, 0);
							}
						}, 10);
					}
				}

			}
		});

		// The banner request is delayed 500 ms after setup; only a successful load marks adLoaded,
		// and failures are ignored.
		if(iab.isAdsReallyDisabled == false)
		{
			Handler handler = new Handler();

			mAdView = findViewById(R.id.nativeAdView);
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					AdRequest adRequest = new AdRequest.Builder().addTestDevice("046D144E9D52CCC7805942A2BDABEB00").build();
					mAdView.loadAd(adRequest);
					mAdView.setAdListener(new AdListener()
					{
						@Override
						public void onAdLoaded()
						{
							adLoaded = true;
							mAdView.setVisibility(View.VISIBLE);
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i)
						{
						}
					});
				}
			}, 500);
		}

		// An empty table leaves nothing for set() to show, so the screen closes, as it does when
		// the last bookmark is deleted.
		if (totalQues == 0)
			onBackPressed();
		else
			set();

	}

	/**
	 * The View argument is unused, which is why onBackPressed can pass a throwaway Button.
	 */
	public void onClickBackSolution(View v)
	{
		hideSolutionScreen();
	}

	@Override
	public void onPause()
	{
		if (mAdView != null)
		{
			mAdView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume()
	{
		super.onResume();
		if (mAdView != null)
		{
			mAdView.resume();
		}
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy()
	{
		if (mAdView != null)
		{
			mAdView.destroy();
		}
		// A failure in billing teardown is ignored so super.onDestroy still runs.
		try{
		iab.onDestroy();
		}
		catch(Exception exception)
				{}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Read back in onCreate to restore the position.
		savedInstanceState.putInt("CURRENT_QUESTION", currQues);
	}

	/**
	 * Redraws everything for currQues and needs 0 <= currQues < totalQues with non-empty lists. It
	 * also closes the solution pane, returns the pager to the first tab and clears both flags, so
	 * every navigation starts fresh.
	 */
	void set()
	{
		Question q = ques.get(currQues);


		txtQues.setText(q.getQuestion());
		txtQues.scrollTo(0, 0);

		solution_b.setSelected(false);
		view_pager.setCurrentItem(0);
		if (currQues == 0)
		{
			prev.setClickable(false);
			prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);
		}
		else
		{
			prev.setClickable(true);
			prevImage.setImageResource(R.drawable.ic_arrow_back);
		}

		// With a single bookmark both arrows end up inactive.
		if (currQues == totalQues - 1)
		{
			next.setClickable(false);
			nextImage.setImageResource(R.drawable.ic_arrow_forward_inactive);
		}
		else
		{
			next.setClickable(true);
			nextImage.setImageResource(R.drawable.ic_arrow_forward);
		}

		// One-based for display: currQues 0 of 5 shows 1/5.
		quesNumber.setText((currQues + 1) + "/" + totalQues);

		attemptedFlag = false;
		solutionOpenFlag = false;

		String[] options = q.getAns();
		optA.setText("A. " + options[0]);
		optB.setText("B. " + options[1]);
		optC.setText("C. " + options[2]);
		optD.setText("D. " + options[3]);

		// The correct button is found by matching option text against options[4]; if A to C do not
		// match, D is assumed. Example: options 2,4,6,8,6 picks optC.
		if (options[0].equals(options[4]))
			answer = optA;
		else if (options[1].equals(options[4]))
			answer = optB;
		else if (options[2].equals(options[4]))
			answer = optC;
		else
			answer = optD;

		englishSolution = q.getEnglishSolution();
		hindiSolution = q.getHindiSolution();
		optA.setBackgroundResource(R.drawable.normal_options);
		optB.setBackgroundResource(R.drawable.normal_options);
		optC.setBackgroundResource(R.drawable.normal_options);
		optD.setBackgroundResource(R.drawable.normal_options);
		mAdView.setVisibility(View.VISIBLE);
		findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);

	}

	/**
	 * Only the first tap per question counts. A wrong pick gets the wrong background, and the
	 * correct option is always marked afterwards.
	 */
	public void check(View v)
	{
		if (!attemptedFlag)
		{
			Button temp = (Button) v;
			attemptedFlag = true;

			if (!temp.equals(answer))
			{
				temp.setBackgroundResource(R.drawable.options_butt_wrong);
			}
			answer.setBackgroundResource(R.drawable.options_butt_right);
		}
	}

	public void back(View v)
	{
		onBackPressed();
	}

	/**
	 * Shows the question again without redrawing it. prev is reset only at index 0, because
	 * opening the pane forced it clickable; elsewhere it was already clickable.
	 */
	public void hideSolutionScreen()
	{

		findViewById(R.id.solution_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);

		mAdView.setVisibility(View.VISIBLE);

		solution_b.setSelected(false);
		solutionOpenFlag = false;

		if (currQues == 0)
		{
			prevImage.setImageResource(R.drawable.ic_arrow_back_inactive);

			prev.setClickable(false);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The first back press closes an open solution pane; the next one leaves the screen.
		if (solutionOpenFlag)
			onClickBackSolution(new Button(this));
		else
			super.onBackPressed();
	}

}
