/*
 * Shows a paged, ten-row leaderboard from the Scoreloop client, and can first submit a score
 * passed in by the launching intent. onCreate wires every button to one click dispatcher and
 * builds one observer shared by a scores controller and a ranking controller. Each reload in
 * updateScoreList first asks the ranking controller for the signed-in user's rank when a session
 * user exists, and the observer then chains into loading the list from rank 1. The loadForUser
 * flag tells the shared failure callback which of the two requests failed. Tab and mode choices
 * live in curTabSel and curTypeSel, and they set the search list and game mode of every request.
 */
package com.MellaVia.games.scoremanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MellaVia.games.linkup.HttpConnUtil;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestCancelledException;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreSubmitException;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.R;

/**
 * Implements OnClickListener itself, so every button registered in onCreate routes through the
 * single onClick switch keyed on view id.
 */
public class ScoreboardActivity extends Activity implements View.OnClickListener {

	private Button btn24h = null;
	private Button btnHistory = null;
	private Button btnClose = null;
	private Button btnGroup1 = null;
	private Button btnGroup2 = null;
	private Button btnGroup3 = null;
	private Button btnTimerush = null;
	private Button btnPrev = null;
	private Button btnNext = null;
	private Button btnProfile = null;
	
	private LinearLayout layerInfos = null;
	private LinearLayout layerNoItems = null;
	private LinearLayout layerUserInfo = null;
	private TextView labelNoItemInfo = null;
	private ImageView imgUserFace = null;
	private TextView txtUserName = null;
	private TextView txtUserRanking = null;
	private TextView txtUserScore = null;
	
	private ListView listView = null;
	/**
	 * Backing data for ListAdapter. Each scores response rebuilds it and pads it to ten rows, and
	 * updateScoreList empties it so the list shows blank while a request is in flight.
	 */
	private List<ScoreInfo> score_list = new ArrayList<ScoreInfo>();
	/**
	 * Set from HttpConnUtil in onCreate, then updated by mReceiver on each connectivity broadcast.
	 */
	private boolean netState;

	/**
	 * Read from the METHOD extra: 1 submits submitScore in mode submitMode before loading, and 0
	 * only loads.
	 */
	private int Method = 0;
	private int submitScore = 0;
	private int submitMode = 0;
	/**
	 * Tab index used by updateScoreList: 1 selects the 24-hour list, and 2 or any other value
	 * selects the global list.
	 */
	public  int curTabSel = 0;
	/**
	 * Game mode passed to both controllers. Values 1 to 3 highlight a group button, and any other
	 * value highlights the Timerush button.
	 */
	public  int curTypeSel = 0;
	
	private ScoresController scoresController;
	private RankingController rankingController; 
	/**
	 * Shared by scoresController and rankingController; the callbacks tell them apart with
	 * instanceof and the loadForUser flag.
	 */
	private RequestControllerObserver observer;
	
	private boolean isLoadSuccess;
	/**
	 * True only while the user-rank request is pending, so a failure at that stage falls back to
	 * loading the list instead of showing an error.
	 */
	private boolean loadForUser = false;
	
	/**
	 * Set before showDialog(DIALOG_SUCCESS) and applied in onPrepareDialog, because the success
	 * dialog is built once with an empty message and then reused.
	 */
	private String dialogSuccessMessage;
	
	private static final int DIALOG_ERROR = 0;
	private static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_SUCCESS = 2;
	private static final int DIALOG_FAILED = 3;
	
	private Context mContext;
	private static RelativeLayout.LayoutParams parmsBottom = null;
	private static RelativeLayout rl = null;

	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	
	{
		super.onCreate(savedInstanceState);
		// Initial connectivity snapshot; the receiver registered next keeps it current afterwards.
		netState = HttpConnUtil.checkConState(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy; the two calls must stay matched for the
		// same mReceiver instance.
		registerReceiver(mReceiver, mFilter);

		// Initialises the client before any controller or Session call below uses it.
		Client.init(ScoreboardActivity.this,
				"YOUR_SCORELOOP_GAME_SECRET",
				null);
		
		// The layout must be set before the findViewById lookups that follow, or they return null.
		setContentView(R.layout.scoreboard);
		
		mContext = this;

		btn24h = (Button) findViewById(R.id.btn24h);
		btn24h.setOnClickListener(this);
		btnHistory = (Button) findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(this);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		btnGroup1 = (Button) findViewById(R.id.btnGroup1);
		btnGroup1.setOnClickListener(this);
		btnGroup2 = (Button) findViewById(R.id.btnGroup2);
		btnGroup2.setOnClickListener(this);
		btnGroup3 = (Button) findViewById(R.id.btnGroup3);
		btnGroup3.setOnClickListener(this);
		btnTimerush = (Button) findViewById(R.id.btnTimerush);
		btnTimerush.setOnClickListener(this);
		
		btnPrev  = (Button) findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(this);
		btnNext   = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);		
		btnProfile   = (Button) findViewById(R.id.btnProfile);
		btnProfile.setOnClickListener(this);
		
		layerInfos = (LinearLayout) findViewById(R.id.layerInfos);
		// The info panels start hidden, and the observer reveals them once a response arrives.
		layerInfos.setVisibility(View.GONE);
		
		layerNoItems = (LinearLayout) findViewById(R.id.layerNoItems);
		layerNoItems.setVisibility(View.GONE);

		layerUserInfo = (LinearLayout) findViewById(R.id.layerUserInfo);
		layerUserInfo.setVisibility(View.GONE);

		labelNoItemInfo = (TextView) findViewById(R.id.txtNoItems);
		
		listView = (ListView) findViewById(R.id.scoreList);

		imgUserFace = (ImageView) findViewById(R.id.imgUserFace);		
		txtUserName = (TextView)  findViewById(R.id.txtUserName);
		txtUserRanking = (TextView) findViewById(R.id.txtUserRanking);
		txtUserScore = (TextView) findViewById(R.id.txtUserScore);
		
		observer = new RequestControllerObserver() {
			
			@Override
			public void requestControllerDidReceiveResponse(RequestController aRequestController) {
				
				// A ScoresController response carries the ranked list page; any other controller
				// here is rankingController returning the user's own rank.
				if( aRequestController instanceof ScoresController )
				{
					ScoresController scoresController = (ScoresController) aRequestController;
					List<Score> scores = scoresController.getScores();
					
					// Cleared so each page or reload replaces the previous rows instead of
					// appending to them.
					score_list.clear();
					
					int nRanking = 1;
					for(Score score : scores) {
						ScoreInfo newScore = new ScoreInfo();
						
						// The rank is prefixed to the display name, e.g. rank 4 for a user shown
						// as Player gives "4 Player".
						newScore.nameInfo = score.getRank() + " " + score.getUser().getDisplayName();
						// Truncates the double result toward zero, e.g. 1234.9 is shown as "1234".
						newScore.scoreInfo = String.valueOf((int)score.getResult().doubleValue());
						
						// Ranks 1 to 3 get their own cup drawable; every other rank keeps cup0.
						int nResID = R.drawable.local_bg_cup0;
						if( score.getRank() == 1 )
							nResID = R.drawable.local_bg_cup1;
						else if( score.getRank() == 2 )
							nResID = R.drawable.local_bg_cup2;
						else if( score.getRank() == 3 )
							nResID = R.drawable.local_bg_cup3;
						
						newScore.imgRes = nResID;
						
						int nIsCurUser = 0;
						// Flags the signed-in user's row so getView draws it bold and black.
						if( score.getUser().equals(Session.getCurrentSession().getUser()) ) {
							nIsCurUser = 1;
						}
						newScore.isSel = nIsCurUser;

						score_list.add(newScore);
						
						// nRanking equals the rows added so far plus one, so the loop stops after
						// ten rows even if the controller returns more.
						nRanking++;
						
						// can not go more 10
						if( nRanking > 10 )
							break;						
					}
					
					// nRanking still at 1 means the response held no scores, so the no-items
					// message replaces the user panel.
					if(nRanking <= 1)
					{
						layerInfos.setVisibility(View.VISIBLE);
						layerNoItems.setVisibility(View.VISIBLE);
						labelNoItemInfo.setText(R.string.no_items_1);
						layerUserInfo.setVisibility(View.GONE);
					}
					
					// Pads with blank cup0 rows so the list always shows ten lines, e.g. 3 scores
					// get 7 blank rows.
					int listSize = score_list.size();
					if( listSize < 10 ) {
						for( int i=0; i<10-listSize; i++ ) {
							ScoreInfo newInfo = new ScoreInfo();
							newInfo.nameInfo = "";
							newInfo.scoreInfo = "";
							newInfo.imgRes = R.drawable.local_bg_cup0;
							newInfo.isSel = 0;
							score_list.add(newInfo);
						}
					}
					
					// A fresh adapter is set rather than notifying the old one; it reads
					// score_list directly.
					listView.setAdapter(new ListAdapter(mContext));
					
					btnProfile.setVisibility(View.VISIBLE);
					// The paging buttons appear only when the controller reports another range in
					// that direction.
					btnNext.setVisibility(scoresController.hasNextRange() ? View.VISIBLE : View.GONE);
					btnPrev.setVisibility(scoresController.hasPreviousRange() ? View.VISIBLE : View.GONE);
					// Closes the progress dialog opened by updateScoreList or by a paging button.
					dismissDialog(DIALOG_PROGRESS);
				}
				else
				{
					layerInfos.setVisibility(View.VISIBLE);
					layerUserInfo.setVisibility(View.VISIBLE);
					    
					// A null rank means the user has no entry on this search list, which leads to
					// the prompt in the else branch.
					Ranking ranking = rankingController.getRanking();
					Integer rank = ranking.getRank();
				    
				    if (rank != null) {
				    	txtUserName.setText( Session.getCurrentSession().getUser().getDisplayName());
				    	txtUserRanking.setText("Your ranking: " + rank);
				    	
				        final Score score = ranking.getScore();
				        // A rank can arrive without a score object, so the score text falls back
				        // to Unknown.
				        if (score != null) {
				        	txtUserScore.setText(String.valueOf((int)score.getResult().doubleValue()));
				        } else {
				        	txtUserScore.setText("Unknown");
				        }
				        
						ImageView profilePic = (ImageView) findViewById(R.id.imgUserFace);
						// Downloads the user's picture off the UI thread. onPreExecute shows a
						// loading icon, and onPostExecute sets the bitmap or falls back to the
						// default user icon when the result is null.
						new AsyncTask<String, Void, Bitmap>() {
							@Override
							protected Bitmap doInBackground(String... url) {
								Bitmap b = null;
								// Any exception during connect or decode leaves b null, which
								// onPostExecute turns into the default icon.
								try {
									final URL img_value = new URL(url[0]);
									final URLConnection tc = img_value.openConnection();
									tc.setUseCaches(true);
									final InputStream in = tc.getInputStream();
									b = BitmapFactory.decodeStream(in);
									in.close();
								} catch (Exception e) {
								}
								return b;
							}

							@Override
							protected void onPreExecute() {
								profilePic.setImageResource(R.drawable.sl_icon_loading);
							}

							@Override
							protected void onPostExecute(Bitmap result) {
								if (result != null) {
									profilePic.setImageBitmap(result);
								} else {
									profilePic
											.setImageResource(R.drawable.sl_icon_user);
								}
							}
						}.execute(Session.getCurrentSession().getUser().getImageUrl());
				    } else {
				    	txtUserName.setText("You're not yet part of this leaderboard.");
				    	txtUserRanking.setText("Submit a score!");
				    	txtUserScore.setText("");
				    }
				    // After the rank arrives, loading continues with the list from rank 1.
				    // loadForUser is cleared first, so a failure of this second request is handled
				    // as a list failure.
				    loadForUser = false;
					scoresController.loadRangeAtRank(1);
				}	
			}

			
			@Override
			public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
				// A failed rank request hides the panel and still loads the list, so the
				// leaderboard appears without user info.
				if( loadForUser == true )
				{
					layerInfos.setVisibility(View.GONE);
					loadForUser = false;
					scoresController.loadRangeAtRank(1);
				}
				else
				{
					// A cancelled request leaves the dialog and panels as they are. Any other
					// failure closes the progress dialog and shows the second no-items message.
					if (!(anException instanceof RequestCancelledException)) {
						dismissDialog(DIALOG_PROGRESS);
						layerInfos.setVisibility(View.VISIBLE);
						layerNoItems.setVisibility(View.VISIBLE);
						layerUserInfo.setVisibility(View.GONE);
						labelNoItemInfo.setText(R.string.no_items_2);
					}
					// Paging and profile stay hidden after any list failure, including a cancelled
					// one.
					btnProfile.setVisibility(View.GONE);
					btnPrev.setVisibility(View.GONE);
					btnNext.setVisibility(View.GONE);
				}
			}
		};
		
		scoresController = new ScoresController(observer);
		rankingController = new RankingController( observer );
		// A range of 10 matches the observer's ten-row cap and its padding.
		scoresController.setRangeLength(10);
		
		// Each extra defaults to 0 when it is absent from the intent.
		Method = getIntent().getIntExtra("METHOD", 0);
		submitScore = getIntent().getIntExtra("SCORE", 0);
		submitMode = getIntent().getIntExtra("MODE", 0);
		
		// The submission path forces tab 0, which updateScoreList treats as the global list.
		if( Method == 1 ) {
			curTabSel = 0;
			// The score is built from the integer extra as a double, with its mode set from the
			// MODE extra.
			Score myScore = new Score( Double.valueOf(submitScore), null);
			myScore.setMode(submitMode);
			
			dialogSuccessMessage = "";
			
			// Both outcomes refresh the list and then show a dialog. A ScoreSubmitException still
			// shows the success dialog, with the stored-locally text instead of the submitted
			// text.
			RequestControllerObserver scoreControllerObserver = new RequestControllerObserver() {
				
				@Override
				public void requestControllerDidFail(RequestController aController, Exception anException) {
					updateScoreList();
					if (anException instanceof ScoreSubmitException) {
						dialogSuccessMessage = getString(R.string.score_stored_locally);
						showDialog(DIALOG_SUCCESS);
					} else {
						showDialog(DIALOG_FAILED);
					}
				}
				
				@Override
				public void requestControllerDidReceiveResponse(RequestController aController) {
					dialogSuccessMessage = getString(R.string.score_submitted);
					updateScoreList();
					showDialog(DIALOG_SUCCESS);
				}
			};
			
			ScoreController scoreController = new ScoreController(scoreControllerObserver);
			scoreController.submitScore(myScore);
			updateScoreList();
		}
		
		// The intent's mode picks the initial mode button; a MODE of 0 highlights Timerush through
		// the default case while curTypeSel stays 0.
		curTypeSel = submitMode;
		setCurTabSel(curTabSel);
		setCurTypeSel(curTypeSel);
		// For METHOD 0 this is the first load. For METHOD 1 the list was already requested inside
		// the submission block above.
		if( Method == 0 ) {
		    updateScoreList();
		}	
	}
    
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.e("ok", "net ok!");
			String action = intent.getAction();
			if( action.equals(ConnectivityManager.CONNECTIVITY_ACTION) )
			{
				ConnectivityManager connectMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
				// No active network, or one reported unavailable, sets netState false and also
				// clears isLoadSuccess.
				if( mNetworkInfo != null && mNetworkInfo.isAvailable() )
				{
					netState = true;
				}
				else
				{
					netState = false;
					isLoadSuccess = false;
				}
			}
		}
    };

    @Override
    public void onClick(View view) {
    	// Any view id not listed in this switch does nothing.
    	switch (view.getId()) {
    	case R.id.btnClose:
    		btnClosePressed();
    		break;
    	case R.id.btnHistory:
    		btnHistoryPressed();
    		break;
    	case R.id.btn24h:
    		btn24hPressed();
    		break;
    		
    	case R.id.btnGroup1:
    		btnGroup1Pressed();
    		break;
    	case R.id.btnGroup2:
    		btnGroup2Pressed();
    		break;
    	case R.id.btnGroup3:
    		btnGroup3Pressed();
    		break;
    	case R.id.btnTimerush:
    		btnTimerushPressed();
    		break;
    	case R.id.btnPrev:
    		btnPrevPressed();
    		break;
    	case R.id.btnProfile:
    		btnProfilePressed();
    		break;
    	case R.id.btnNext:
    		btnNextPressed();
    		break;
        default:
            break;
    	}
    }

    /**
     * Tab 0 highlights the history button in setCurTabSel and loads the global list.
     */
    public void btnLocalPressed() {
    	setCurTabSel(0);
    	updateScoreList();
    }
    public void btn24hPressed() {
    	setCurTabSel(1);
    	updateScoreList();
    }
    public void btnHistoryPressed() {
    	setCurTabSel(2);
    	updateScoreList();
    }
    public void btnClosePressed() {
    	// Sets the pressed-look background before the activity finishes.
    	btnClose.setBackgroundResource(R.drawable.top_tab_last_on);
    	finish();
    }

    public void btnGroup1Pressed() {
    	setCurTypeSel(1);
    	updateScoreList();
    }
    public void btnGroup2Pressed() {
    	setCurTypeSel(2);
    	updateScoreList();
    }
    public void btnGroup3Pressed() {
    	setCurTypeSel(3);
    	updateScoreList();
    }
    public void btnTimerushPressed() {
    	setCurTypeSel(4);
    	updateScoreList();
    }

    /**
     * Paging keeps the current search list and mode. The observer dismisses this progress dialog
     * on success or on any failure that is not a cancellation.
     */
    public void btnPrevPressed() {
	   showDialog(DIALOG_PROGRESS);
	   scoresController.loadPreviousRange();
    }
    public void btnNextPressed() {
 	   showDialog(DIALOG_PROGRESS);
 	   scoresController.loadNextRange();
     }
     
     public void btnProfilePressed() {
    	 Intent intentPF = new Intent(mContext, ProfileActivity.class);
    	 mContext.startActivity(intentPF);
     }


    /**
     * Resets both tab backgrounds, then highlights one: 1 lights 24h, and 2 or any other index
     * lights history. nIndex is stored unchanged, so 0 stays 0.
     */
    public void setCurTabSel( int nIndex ) {
    	btn24h.setBackgroundResource(R.drawable.top_tab_first_normal);
    	btnHistory.setBackgroundResource(R.drawable.top_tab_normal);
    	switch( nIndex ) {
    	case 1:
    		btn24h.setBackgroundResource(R.drawable.top_tab_first_on);
    		break;
    	case 2:
    		btnHistory.setBackgroundResource(R.drawable.top_tab_on);
    		break;    		
    	default:
    		btnHistory.setBackgroundResource(R.drawable.top_tab_on);
    		break;
    	}
    	curTabSel = nIndex;
    }
    
    /**
     * First resets all four mode buttons to the normal look (gray text, white shadow), then gives
     * the chosen one the on look (white text, black shadow). nType is stored as given.
     */
    public void setCurTypeSel( int nType ) {
    	btnGroup1.setBackgroundResource(R.drawable.tab_bg_normal);
    	btnGroup1.setTextColor(Color.parseColor("#6c6c6c"));
    	btnGroup1.setShadowLayer(1, 1, 1, Color.argb(255, 255, 255, 255));
    	
    	btnGroup2.setBackgroundResource(R.drawable.tab_bg_normal);
    	btnGroup2.setTextColor(Color.parseColor("#6c6c6c"));
    	btnGroup2.setShadowLayer(1, 1, 1, Color.argb(255, 255, 255, 255));
    	
    	btnGroup3.setBackgroundResource(R.drawable.tab_bg_normal);
    	btnGroup3.setTextColor(Color.parseColor("#6c6c6c"));
    	btnGroup3.setShadowLayer(1, 1, 1, Color.argb(255, 255, 255, 255));
    	
    	btnTimerush.setBackgroundResource(R.drawable.tab_bg_normal);
    	btnTimerush.setTextColor(Color.parseColor("#6c6c6c"));
    	btnTimerush.setShadowLayer(1, 1, 1, Color.argb(255, 255, 255, 255));
    	
    	switch( nType ) {
    	case 1:
        	btnGroup1.setBackgroundResource(R.drawable.tab_bg_on);
        	btnGroup1.setTextColor(Color.parseColor("#ffffff"));
        	btnGroup1.setShadowLayer(1, 1, 1, Color.argb(255, 0, 0, 0));
        	break;
    	case 2:
        	btnGroup2.setBackgroundResource(R.drawable.tab_bg_on);
        	btnGroup2.setTextColor(Color.parseColor("#ffffff"));
        	btnGroup2.setShadowLayer(1, 1, 1, Color.argb(255, 0, 0, 0));
        	break;
    	case 3:
        	btnGroup3.setBackgroundResource(R.drawable.tab_bg_on);
        	btnGroup3.setTextColor(Color.parseColor("#ffffff"));
        	btnGroup3.setShadowLayer(1, 1, 1, Color.argb(255, 0, 0, 0));
        	break;
    	default:
        	btnTimerush.setBackgroundResource(R.drawable.tab_bg_on);
        	btnTimerush.setTextColor(Color.parseColor("#ffffff"));
        	btnTimerush.setShadowLayer(1, 1, 1, Color.argb(255, 0, 0, 0));
        	break;
    	}
    	curTypeSel = nType;
    }
    
    /*** LIST IMPL **/
    
    public void updateScoreList() {
    	// Hides the panels and empties the list before the request, so old rows and info never
    	// show during loading.
    	layerInfos.setVisibility(View.GONE);
    	layerNoItems.setVisibility(View.GONE);
    	layerUserInfo.setVisibility(View.GONE);
    	score_list.clear();
    	listView.setAdapter(new ListAdapter(this));
		SearchList searchKey;
		// Tab 1 maps to the 24-hour search list, and every other tab maps to the global list.
		if ( curTabSel == 2 ) {
	        searchKey = SearchList.getGlobalScoreSearchList();
	    } else if (curTabSel == 1 ) {
	        searchKey = SearchList.getTwentyFourHourScoreSearchList();
	    } else {
	        searchKey = SearchList.getGlobalScoreSearchList();
	    }
		showDialog(DIALOG_PROGRESS);
		// Mode and search list are set on scoresController before either path, so the chained
		// loadRangeAtRank(1) in the observer uses the same settings.
		scoresController.setMode(curTypeSel);
		scoresController.setSearchList(searchKey);
		// With a signed-in user the rank is fetched first and the list follows through the
		// observer; otherwise the list loads directly.
		if( Session.getCurrentSession().getUser() != null ) {
	        final User user = Session.getCurrentSession().getUser();
	        loadForUser = true;
	        rankingController.setSearchList(searchKey);
	        rankingController.loadRankingForUserInGameMode(user, curTypeSel);
	    } else {
	    	loadForUser = false;
	    	scoresController.loadRangeAtRank(1);
	    }
    	// These stay hidden until a successful scores response shows them again.
    	btnProfile.setVisibility(View.GONE);
    	btnPrev.setVisibility(View.GONE);
    	btnNext.setVisibility(View.GONE);
    }
    
    /**
     * One list row. isSel is 1 only for the signed-in user, and padding rows keep empty strings
     * with cup0.
     */
    class ScoreInfo {
    	public String nameInfo = "";
        public String scoreInfo = "";
        public int imgRes = 0;
        public int isSel = 0;
    }
    
    /**
     * Caches a row's child views in the view tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        RelativeLayout relativeLayout;
        TextView player_name;
        TextView player_score;
        ImageView player_cup;
        public ViewHolder(RelativeLayout relativeLayout, TextView player_name, TextView player_score, ImageView player_cup) {
          this.relativeLayout = relativeLayout;
          this.player_name = player_name;
          this.player_score = player_score;
          this.player_cup = player_cup;
        }
    }
    
    /**
     * Reads score_list live, so the list must be changed only just before a new adapter is set.
     */
    class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
 
        public ListAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return score_list.size();
        }
 
        public Object getItem(int position) {
            return score_list.get(position);
        }
 
        public long getItemId(int position) {
            // A row's id is its position, because score_list rows carry no other key.
            return position;
        }
 
        public View getView(int position, View convertView, ViewGroup parent) {

        	View view;  
        	ViewHolder holder;
        	// Inflates only when there is no recycled view; a recycled view already carries its
        	// holder as its tag.
        	if(convertView==null)  
        	{  
        		view = inflater.inflate(R.layout.score_list, null);  
        		
        		RelativeLayout rl_item = (RelativeLayout)view.findViewById(R.id.rl_item);
        		TextView player_name = (TextView)view.findViewById(R.id.title);  
        		TextView player_score = (TextView)view.findViewById(R.id.info);  
        		ImageView player_cup = (ImageView)view.findViewById(R.id.img); 
        		holder = new ViewHolder(rl_item, player_name, player_score, player_cup);    
        		
        		view.setTag(holder);  
        	}  
        	else  
        	{  
        		view = convertView;  
        		holder = (ViewHolder) convertView.getTag();   
        	}

            ScoreInfo mScoreInfo = score_list.get(position);
            
            // Even positions use row1 and odd positions row2, giving alternating stripes.
            if( position % 2 == 0 )
            	holder.relativeLayout.setBackgroundResource(R.drawable.scorelist_row1);
            else
            	holder.relativeLayout.setBackgroundResource(R.drawable.scorelist_row2);
            
            holder.player_cup.setBackgroundResource(mScoreInfo.imgRes);
            holder.player_name.setText(mScoreInfo.nameInfo);
            holder.player_score.setText(mScoreInfo.scoreInfo);
            // Colour and typeface are set on every bind because a recycled row keeps the style of
            // its previous item.
            if(mScoreInfo.isSel == 1)
            {
            	holder.player_name.setTextColor(Color.rgb(0, 0, 0));
            	holder.player_score.setTextColor(Color.rgb(0, 0, 0));
            	holder.player_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            	holder.player_score.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
            	holder.player_name.setTextColor(Color.parseColor("#6c6c6c"));
            	holder.player_score.setTextColor(Color.parseColor("#6c6c6c"));
            	holder.player_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            	holder.player_score.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            return view;
        }
    }
    
    // ~DIALOGUES HANDLERS

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Only the success dialog needs its text refreshed on each show; the other dialogs keep
		// fixed messages.
		if (id == DIALOG_SUCCESS) {
			AlertDialog alertDialog = (AlertDialog) dialog;
			alertDialog.setMessage(dialogSuccessMessage);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;

		switch (id) {
		case DIALOG_ERROR:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
			.setMessage(R.string.leaderboard_error)
			.setPositiveButton(R.string.too_bad, null);            
			alertDialog = alertBuilder.create();
			break;

		case DIALOG_PROGRESS:
			// ProgressDialog.show creates and shows the dialog at once, and it fits the
			// AlertDialog variable because ProgressDialog extends AlertDialog.
			alertDialog = ProgressDialog.show(this, "", getString(R.string.loading));
			break;

		case DIALOG_SUCCESS:
			// Built with an empty message, because onPrepareDialog supplies dialogSuccessMessage
			// each time it is shown.
			AlertDialog.Builder successAlertBuilder = new AlertDialog.Builder(this)
			.setMessage("")
			.setTitle(R.string.app_name)
			.setIcon(getResources().getDrawable(R.drawable.sl_icon_badge))
			.setPositiveButton(R.string.awesome, null);
			alertDialog = successAlertBuilder.create();
			break;			

		case DIALOG_FAILED:
			AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(this)
			.setMessage(R.string.score_submit_error)
			.setPositiveButton(R.string.too_bad, null);
			alertDialog = alertBuilder2.create();
			break;			
		}

		// An id not handled by the switch returns null.
		return alertDialog;
	}

}
