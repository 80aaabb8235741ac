/*
 * Hosts the app's main screen: a fragment container switched by a bottom navigation bar, plus a
 * bottom-sheet music player whose collapsed bar and expanded view share one MediaPlayer. Most
 * state lives in public static fields (the player, view references, currPos into
 * PlaylistFragment.play, the current fragment tag), so static methods here and other classes can
 * drive playback and UI; onCreate must run first to fill them. A song starts when a ViewPager
 * swipe settles or a prev/next call moves currPos and calls MusicPlayer.playMusic. onPrepared then
 * starts the player and the one-second mUpdateTimeTask loop, which refreshes the seek bar, posts a
 * history entry and re-requests audio focus, and onCompletion advances to the next song. Server
 * calls go through HttpRequester and return to onTaskCompleted, which dispatches on the service
 * code; picking and cropping a profile picture return through onActivityResult.
 */
package com.fenlanix.hiyo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.R;
import com.fenlanix.hiyo.model.Artist;
import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.network.AsyncTaskCompleteListener;
import com.fenlanix.hiyo.network.HttpRequester;
import com.fenlanix.hiyo.ui.adapter.recyclerview.ArtistAdapter;
import com.fenlanix.hiyo.ui.adapter.recyclerview.PlaylistAdapter;
import com.fenlanix.hiyo.ui.adapter.viewpager.MusicViewPager;
import com.fenlanix.hiyo.ui.fragment.HomeFragment;
import com.fenlanix.hiyo.ui.fragment.MyMusicFragment;
import com.fenlanix.hiyo.ui.fragment.PlaylistFragment;
import com.fenlanix.hiyo.ui.fragment.SearchFragment;
import com.fenlanix.hiyo.ui.fragment.SettingsFragment;
import com.fenlanix.hiyo.util.ConfigParser;
import com.fenlanix.hiyo.util.MediaPlayerService;
import com.fenlanix.hiyo.util.MusicPlayer;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.Utils;
import com.fenlanix.hiyo.util.download.DownloadCompleteListener;
import com.fenlanix.hiyo.util.download.DownloadUtils;
import com.fenlanix.hiyo.util.download.Downloader;
import com.fenlanix.hiyo.util.download.SwipeClearListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.fenlanix.hiyo.ui.fragment.PlaylistFragment.play;

/**
 * The activity handles the player, network, download and audio focus callbacks itself. The same
 * instance is therefore handed to the MediaPlayer as its buffering, completion and prepared
 * listener in onStart, and to every HttpRequester it creates.
 */
public class MainActivity extends LocalizationActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, AsyncTaskCompleteListener, MediaPlayer.OnPreparedListener, DownloadCompleteListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * These four fields are filled from the SONG_INFO response in onTaskCompleted and read by
     * songInfo() to fill the info dialog, so songInfo() must run after that parsing.
     */
    String songTitle;
    String songDescription;
    String songImage;
    String song_id;
    /**
     * Heights are in dp and are converted with Utils.dpToPx before use. The collapsed player bar
     * sits on top of the navigation bar, so COLLAPSED_MUSIC_BAR_HEIGHT is 55 * 2 = 110 dp, the
     * bottom margin the fragment container needs while the sheet is visible.
     */
    public static final int BOTTOM_NAV_BAR_HEIGHT = 55;
    public static final int MUSIC_PLAYER_PEEK_HEIGHT = BOTTOM_NAV_BAR_HEIGHT;
    public static final int COLLAPSED_MUSIC_BAR_HEIGHT = BOTTOM_NAV_BAR_HEIGHT * 2;

    /**
     * View references are static so that static methods such as playNextSongInPlaylist and
     * updateDownloadViews can reach them. They are assigned in onCreate, so calling those methods
     * before onCreate has run fails on null views.
     */
    @SuppressLint("StaticFieldLeak")
    public static ViewPager viewPager;
    public static ViewGroup downloadPanelView;
    @SuppressLint("StaticFieldLeak")
    public static TextView title, description;
    @SuppressLint("StaticFieldLeak")
    public static ImageView blurBackground, playlist;
    @SuppressLint("StaticFieldLeak")
    public static CircularImageView slide_picture;
    @SuppressLint("StaticFieldLeak")
    public static SeekBar seekBar;
    @SuppressLint("StaticFieldLeak")
    public static ProgressBar small_progress, mainProgress;
    /**
     * Index into PlaylistFragment.play of the song the pager shows. Settled user swipes, the
     * prev/next methods and shuffle update it. setFavorite, addToPlaylist, the bottom sheet
     * callback and the wishlist response all read the entry at this index.
     */
    @SuppressLint("StaticFieldLeak")
    public static int currPos;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout container;
    /**
     * Static handle on the live activity instance, used by the static playback and download
     * methods as their Context and for loading resources.
     */
    @SuppressLint("StaticFieldLeak")
    static MainActivity activity;
    @SuppressLint("StaticFieldLeak")
    public static ImageView backbtn;
    /**
     * Destination file for the cropped image, created by beginCrop just before the crop screen is
     * started.
     */
    @SuppressLint("StaticFieldLeak")
    public static File cropImageFile;
    public static MusicViewPager musicAdapter;
    @SuppressLint("StaticFieldLeak")
    public static AHBottomNavigation bottomNavigation;
    public static ImageView downloadSongBtn;
    public static LottieAnimationView downloadingSongBtn;
    public static LinearLayout bottomsheet;
    public static BottomSheetBehavior bottomSheetBehavior;
    @SuppressLint("StaticFieldLeak")
    public static boolean songFullyLoaded, songStarted;
    @SuppressLint("StaticFieldLeak")
    public static ImageView pause_music, play_icon;
    public static TextView songProgress, songDuration;
    public static TextView main_title, main_description, searchText;
    /**
     * Target file and URI for a camera capture. loadImage sets them, and onActivityResult reads
     * imageUri when it decides the result came from the camera, because camera apps write into
     * EXTRA_OUTPUT instead of returning data.
     */
    public static File imageFile;
    @SuppressLint("StaticFieldLeak")
    public static MediaPlayer mediaPlayer;
    public static Uri imageUri;
    /**
     * PERMISSIONS is the request code for the startup permission set. STORAGE_PERMISSION_CODE
     * makes a grant start the download of currPlayingSong. It shares the value 100 with
     * IMAGE_REQUEST_CODE without clashing, because one arrives in onRequestPermissionsResult and
     * the other in onActivityResult.
     */
    private static final int PERMISSIONS = 500;
    private static final int STORAGE_PERMISSION_CODE = 100;
    /**
     * Set when the bottom sheet reaches the expanded state so that the next pager scroll-state
     * change does not start playback. It is cleared on every scroll-state change.
     */
    public static boolean onBottomSheetDragging;
    @SuppressLint("StaticFieldLeak")
    public static boolean isConnected;
    @SuppressLint("StaticFieldLeak")
    public static String CURRENT_FRAGMENT;
    public static String imagePath = "";
    AudioManager audioManager;
    AudioFocusRequest audioFocusRequest;
    AudioAttributes playbackAttributes;
    public static Dialog songInfoDialog;
    /**
     * Set to true just before a settled swipe calls MusicPlayer.playMusic, to mark that playback
     * was started by scrolling.
     */
    public static boolean scrollToPlay;
    /**
     * Set by playPreviousSongInPlaylist and playNextSongInPlaylist. While it is true, the page
     * changes they cause neither overwrite currPos nor start a second playback. The next
     * scroll-state change clears it.
     */
    private static boolean changedThroughButton;
    /**
     * Values sent as history_status by addCurrentSongToHistory: "1" when a prepared song first
     * ticks in the update loop, "2" from onCompletion.
     */
    private static final String SONG_PLAYING_STARTED = "1";
    private static final String SONG_PLAYING_COMPLETED = "2";
    private static final int IMAGE_REQUEST_CODE = 100;

    @BindView(R.id.prev_icon)
    ImageView prev_icon;

    @BindView(R.id.next_icon)
    ImageView next_icon;

    @BindView(R.id.search)
    ImageView search;

    @BindView(R.id.favorite)
    ImageView favorite;

    @BindView(R.id.info)
    ImageView info;
    @BindView(R.id.peekPausePlay)
    RelativeLayout peekPausePlay;
    @BindView(R.id.progress)
    AVLoadingIndicatorView progress;

    @BindView(R.id.networkStatusBar)
    TextView networkStatusBar;

    /**
     * Artists of the song shown in the info dialog. The SONG_INFO response clears and refills this
     * list in place, and artistAdapter, built over the same list in songInfo(), is then notified.
     */
    ArrayList<Artist> songArtists = new ArrayList<>();
    ArtistAdapter artistAdapter;

    BroadcastReceiver connectivityReceiver;
    private Handler connectivityUiHandler;
    private BroadcastReceiver headphoneConnectionReceiver;
    /**
     * Posted 2000 ms after the connection returns. It hides the banner only if the device is still
     * connected at that moment, so a drop within that window leaves the "no internet" banner
     * visible.
     */
    private Runnable connectivityUiRunner = new Runnable() {
        @Override
        public void run() {
            if (MainActivity.isConnected) {
                networkStatusBar.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Repeat modes cycle 0, 1, 2 and back to 0 in changeRepeatMode. The value also indexes
     * repeatModes for the toast text and selects the branch in the prev/next methods.
     */
    private static final int REPEAT_LIST = 0;
    private static final int REPEAT_ONE = 1;
    private static final int REPEAT_SHUFFLE = 2;
    @BindView(R.id.repeatMode)
    ImageView repeatMode;

    /**
     * Static, so the chosen mode stays in place across new instances of this activity while the
     * process lives.
     */
    private static int currentRepeatMode = REPEAT_LIST;

    /**
     * The song the download, history, info and playlist controls act on. This class reads it but
     * never assigns it.
     */
    public static SongItem currPlayingSong;


    AHBottomNavigationItem navItemHome, navItemPlayList, navItemMyMusic, navItemSettings;
    public Fragment fragment;
    /**
     * Keeps the "started" history entry to one per prepared song. onPrepared resets it and the
     * update loop sets it after posting.
     */
    boolean isAddedHistory;
    /**
     * Created on the main thread during construction. It runs mUpdateTimeTask and receives the
     * focus callbacks registered with the AudioFocusRequest, so the view updates in both stay on
     * the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Focus listener used both by the AudioFocusRequest built in onCreate and by getFocusforAudio.
     * On AUDIOFOCUS_GAIN it resumes the player and shows pause icons. Every other change,
     * including transient and duckable loss, pauses the player and shows play icons.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                mediaPlayer.start();
                play_icon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause_gold));
                pause_music.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause_gold));
                // The notification is rebuilt with a Pause action only if start() actually left
                // the player playing.
                boolean playState = mediaPlayer != null && mediaPlayer.isPlaying();
                if (playState) {
                    MediaPlayerService.buildNotification(MediaPlayerService.generateAction(android.R.drawable.ic_media_pause, "Pause", "action_pause", MainActivity.this), MainActivity.this);
                }
            } else {
                play_icon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play_icon));
                pause_music.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play_gold));
                mediaPlayer.pause();
            }
        }
    };

    /**
     * The order here matters. The layout is inflated, activity and the ButterKnife bindings are
     * set, and every static view is looked up before updateDownloadViews, the seek bar setup and
     * the page-change listeners can use them.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    @SuppressLint({"SetTextI18n"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        activity = this;
        // Pauses playback when audio output becomes noisy, for example when headphones are
        // unplugged. The receiver unregisters itself on its first broadcast.
        headphoneConnectionReceiver = new HeadsetConnectionReceiver();
        registerReceiver(headphoneConnectionReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        startService(new Intent(MainActivity.this, SwipeClearListener.class));
        ButterKnife.bind(this);
        if (!Utils.hasPermissionGranted(MainActivity.this)) {
            requestPermissions();
        }
        MainActivity.backbtn = (ImageView) findViewById(R.id.back_btn);
        // The back button view is reused to show the app logo at 35 by 50 dp. Its click handler
        // backBtn has an empty body.
        MainActivity.backbtn.setBackground(ContextCompat.getDrawable(activity, R.drawable.app_logo));
        MainActivity.backbtn.getLayoutParams().height = Utils.dpToPx(35, MainActivity.this);
        MainActivity.backbtn.getLayoutParams().width = Utils.dpToPx(50, MainActivity.this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Drops any focus held under the activity's own OnAudioFocusChangeListener before focus is
        // requested with audioFocusListener.
        audioManager.abandonAudioFocus(this);
        playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // AudioFocusRequest exists only from API 26 (O). Because delayed gain is accepted, the
        // request may be granted later, and audioFocusListener then receives AUDIOFOCUS_GAIN on
        // handler.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(audioFocusListener, handler)
                    .build();
        }
        final Object focusLock = new Object();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(audioFocusRequest);
        }
        synchronized (focusLock) {

        }

        // The playlist adapter is created here over the shared queue so the page-change listener
        // can call notifyDataSetChanged on it even before PlaylistFragment is shown.
        PlaylistFragment.playlistAdapter = new PlaylistAdapter(MainActivity.this, PlaylistFragment.play);

        connectivityUiHandler = new Handler();
        bottomNavigation = findViewById(R.id.bottom_navigation);

        navItemHome = new AHBottomNavigationItem(getString(R.string.home), R.drawable.home_white);

        navItemPlayList = new AHBottomNavigationItem(getString(R.string.playlist), R.drawable.queue_white);

        navItemMyMusic = new AHBottomNavigationItem(getString(R.string.mymusic), R.drawable.download_white);

        navItemSettings = new AHBottomNavigationItem(getString(R.string.settings), R.drawable.settings_white);


        MainActivity.container = (FrameLayout) findViewById(R.id.container);

        MainActivity.bottomsheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        MainActivity.viewPager = (ViewPager) findViewById(R.id.viewPager);
        MainActivity.title = (TextView) findViewById(R.id.title);
        MainActivity.description = (TextView) findViewById(R.id.desc);
        MainActivity.main_title = (TextView) findViewById(R.id.main_title);
        MainActivity.main_description = (TextView) findViewById(R.id.main_desc);
        MainActivity.slide_picture = (CircularImageView) findViewById(R.id.picture);
        MainActivity.playlist = (ImageView) findViewById(R.id.playlist);
        favorite = (ImageView) findViewById(R.id.favorite);
        MainActivity.searchText = (TextView) findViewById(R.id.searchText);


        bottomNavigation.setCurrentItem(0);

        // The favorite button is shown only to logged-in users, since the wishlist request needs
        // the stored id and token.
        if (PrefHelper.getInstance().getIsLoggedIn()) {
            favorite.setVisibility(View.VISIBLE);
        } else {
            favorite.setVisibility(View.GONE);
        }

        MainActivity.downloadPanelView = findViewById(R.id.downloadPanelView);
        MainActivity.downloadSongBtn = findViewById(R.id.download_song);
        MainActivity.downloadingSongBtn = findViewById(R.id.downloading_song);

        // Needs downloadPanelView, downloadSongBtn and downloadingSongBtn, which are assigned just
        // above.
        updateDownloadViews(this);

        MainActivity.seekBar = (SeekBar) findViewById(R.id.seekBar);
        MainActivity.songProgress = (TextView) findViewById(R.id.song_progress);
        MainActivity.songDuration = (TextView) findViewById(R.id.song_duration);
        MainActivity.small_progress = (ProgressBar) findViewById(R.id.small_progress);
        MainActivity.mainProgress = (ProgressBar) findViewById(R.id.mainProgress);
        MainActivity.blurBackground = (ImageView) findViewById(R.id.blur_background);
        MainActivity.play_icon = (ImageView) findViewById(R.id.play_icon);
        MainActivity.pause_music = (ImageView) findViewById(R.id.pause_music);

        // The seek bar runs from 0 to 100, so its progress is a percentage of the song.
        // MusicPlayer.getProgressPercentage and progressToTimer convert between that scale and
        // milliseconds.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        songProgress.setText("0.00");
        songDuration.setText("0.00");
        updateProgressBar();
        Glide.with(MainActivity.this).load(R.drawable.home_background).into(blurBackground);
        // While the thumb is dragged the update loop is stopped so its one-second ticks do not
        // move the thumb back. On release the percentage is turned into a position, the player
        // seeks, and the loop is posted again.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(mUpdateTimeTask);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    handler.removeCallbacks(mUpdateTimeTask);
                    int duration = mediaPlayer.getDuration();
                    int progress = MusicPlayer.progressToTimer(seekBar.getProgress(), duration);
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                    }
                    updateProgressBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }
        });

        // Starts collapsed. The callback swaps between the collapsed bar and the expanded player
        // by reading the behaviour's current state.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomsheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                try {
                    // Both states are checked through getState() rather than the callback
                    // argument, so the sheet's live state decides which layout is shown.
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        collapsed.setVisibility(View.GONE);
                        expanded.setVisibility(View.VISIBLE);
                        blurBackground.setVisibility(View.VISIBLE);
                        // The expanded view's background is the current queue entry's picture
                        // loaded through a blur transformation into blur_background.
                        Glide.with(MainActivity.activity).load(play.get(currPos).getPictureUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into((ImageView) MainActivity.activity.findViewById(R.id.blur_background));
                        info.setVisibility(View.VISIBLE);
                        if (PlaylistFragment.play.get(currPos).getIsDownloadable()) {
                            downloadSongBtn.setVisibility(View.VISIBLE);
                        } else {
                            downloadSongBtn.setVisibility(View.GONE);
                        }
                        peekPausePlay.setVisibility(View.GONE);
                        // Marks that the sheet is open so the pager's next scroll-state change
                        // does not start playback.
                        onBottomSheetDragging = true;
                    }
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        collapsed.setVisibility(View.VISIBLE);
                        expanded.setVisibility(View.GONE);
                        blurBackground.setVisibility(View.GONE);
                        info.setVisibility(View.GONE);
                        peekPausePlay.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                try {
                    if (!(slideOffset < 0.0f) && !(slideOffset > 1.0f)) {
                        collapsed.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                    }
                    if (slideOffset == 1.0f) {
                        collapsed.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_fully));
                        collapsed.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The Home fragment is committed under the tag "language". setUpBottomNavigation, called
        // next, then sets CURRENT_FRAGMENT to "HomeFragment", which back handling and the tabs
        // rely on.
        replaceFragmentWithAnimation(new HomeFragment(), "language", false);

        setUpBottomNavigation();

        try {
            // The pager and the playlist screen share the list PlaylistFragment.play. The
            // horizontal padding of 80 px with clipToPadding off and a 25 px page margin let
            // neighbouring covers show at the sides.
            musicAdapter = new MusicViewPager(MainActivity.this, PlaylistFragment.play);
            viewPager.setAdapter(musicAdapter);
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(25);
            viewPager.setPadding(80, 8, 80, 8);

        } catch (Exception e) {
            e.printStackTrace();
        }
// Listeners
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {

                    if (!changedThroughButton) {
                        currPos = position;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    // Playback starts only once a user swipe settles, not for every page passed
                    // on the way. Button-driven and sheet-driven scrolls are skipped.
                    if (!onBottomSheetDragging && !changedThroughButton) {
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // The settled page's queue entry is played, and the playlist, wishlist
                            // and download controls are repainted from that entry's flags. A
                            // wishlist status of "1" shows the gold heart.
                            SongItem songItem = play.get(currPos);
                            scrollToPlay = true;
                            MusicPlayer.playMusic(songItem, MainActivity.this);
                            song_id = songItem.getSongId();
                            if (!songItem.isInPlayList()) {
                                playlist.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.add_to_queue_white));
                            } else {
                                playlist.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.add_to_queue_gold));
                            }
                            if (songItem.getWishListStatus().equalsIgnoreCase("1")){
                                favorite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.wishlist_gold));
                            }else {
                                favorite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.wishlist_grey));
                            }
                            if (songItem.getIsDownloadable()) {
                                downloadSongBtn.setVisibility(View.VISIBLE);
                            } else {
                                downloadSongBtn.setVisibility(View.GONE);
                            }
                            PlaylistFragment.playlistAdapter.notifyDataSetChanged();
                        }

                    }

                    // Both flags are cleared on every scroll-state change, so a button-driven or
                    // sheet-driven move suppresses only the state changes up to the first one
                    // after it.
                    changedThroughButton = false;
                    onBottomSheetDragging = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Pages shrink with their distance from the centre: scale = 1 - 0.11 * |position|, so the
        // centred page is 1.0 and a neighbour at position 1 or -1 is 0.89.
        viewPager.setPageTransformer(false, (view, position) -> {
            try {
                view.setScaleX(1 - (0.11f * Math.abs(position)));
                view.setScaleY(1 - (0.11f * Math.abs(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * The system dialog is requested only when Utils reports that no rationale should be shown;
     * otherwise nothing is asked here.
     */
    private void requestPermissions() {
        if (!Utils.shouldShowPermissionsRationale(this)) {
            ActivityCompat.requestPermissions(this, Utils.permissions, PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DownloadUtils.downloadAudio(this, currPlayingSong);
        }
        if (requestCode == PERMISSIONS) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    showErrorDialog();
                    return;
                }
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * GRANT runs requestPermissions again, and IGNORE only closes the dialog, so the app keeps
     * running without the permissions.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setMessage("Application can't without granting the permissions")
                .setPositiveButton("GRANT", (dialog, which) -> requestPermissions())
                .setNegativeButton("IGNORE", (dialog, which) -> dialog.cancel())
                .create()
                .show();
    }

    @OnClick(R.id.expanded)
    public void expandedLayout() {

    }

    /**
     * Tapping the collapsed bar hides it at once and expands the sheet; the sheet callback then
     * shows the expanded layout.
     */
    @OnClick(R.id.collapsed)
    protected void expandPlayer() {
        collapsed.setVisibility(View.GONE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @OnClick(R.id.back_btn)
    public void backBtn() {

    }

    @BindView(R.id.collapsed)
    RelativeLayout collapsed;

    @BindView(R.id.expanded)
    RelativeLayout expanded;

    /**
     * Requests focus through the pre-O stream API on every call. It is called from the one-second
     * update loop and from the player buttons, so focus is re-requested once a second while music
     * plays.
     */
    public void getFocusforAudio() {
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_GAIN) {
            if (result == AudioManager.AUDIOFOCUS_GAIN) {
                MusicPlayer.playMusic();
                play_icon.setVisibility(View.VISIBLE);
                pause_music.setVisibility(View.GONE);
            } else if (result == AudioManager.AUDIOFOCUS_LOSS) {
                MusicPlayer.stopMusic();
                play_icon.setVisibility(View.GONE);
                pause_music.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only when the player is playing and currPlayingSong is set. The collapsed bar
     * is then refreshed with the song's titles, times, seek position and artwork, and the update
     * loop restarts after one second. Otherwise it cancels all of the app's notifications and
     * returns false, and onStart then sets the player up again.
     */
    private boolean checkIfSongPlayingAndUpdateViews() {
        try {
            boolean playState = mediaPlayer != null && mediaPlayer.isPlaying() && currPlayingSong != null;

            if (playState) {
                collapsed.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                small_progress.setVisibility(View.GONE);
                mainProgress.setVisibility(View.GONE);
                pause_music.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.VISIBLE);
                play_icon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause));
                pause_music.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause));
                title.setText(currPlayingSong.getTitle());
                description.setText(Html.fromHtml(currPlayingSong.getDescription()));
                main_title.setText(currPlayingSong.getTitle());
                main_description.setText(Html.fromHtml(currPlayingSong.getDescription()));
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                //Display Total Duration
                songDuration.setText(String.format("%s", MusicPlayer.milliSecondsToTimer(totalDuration)));
                //Display time completed
                songProgress.setText(String.format("%s", MusicPlayer.milliSecondsToTimer(currentDuration)));

                int progress = MusicPlayer.getProgressPercentage(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                handler.postDelayed(mUpdateTimeTask, 1000);
                Glide.with(this).load(currPlayingSong.getPictureUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(blurBackground);
                Glide.with(this).load(currPlayingSong.getPictureUrl()).into(slide_picture);
                return true;
            } else {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shows the banner at once when starting offline. The receiver below handles later
        // changes.
        MainActivity.isConnected = Utils.isNetworkConnected(this);
        if (!MainActivity.isConnected) {
            networkStatusBar.setVisibility(View.VISIBLE);
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Any receiver from a previous start is unregistered before a new one is created, so only
        // one listens at a time.
        if (connectivityReceiver != null) {
            this.unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Utils.isNetworkConnected(context)) {
                    // Acts only on transitions. Reconnecting shows the "internet is back" banner,
                    // schedules connectivityUiRunner after 2000 ms, reloads Home and selects the
                    // Home tab. Losing the connection shows the "no internet" banner.
                    if (MainActivity.isConnected) { //If already connected, return
                        return;
                    }
                    MainActivity.isConnected = true;
                    networkStatusBar.setBackgroundColor(Color.parseColor("#1e711e"));
                    networkStatusBar.setText(getString(R.string.internet_is_back));
                    connectivityUiHandler.postDelayed(connectivityUiRunner, 2000);
                    replaceFragmentWithAnimation(new HomeFragment(), "HomeFragment", false);
                    bottomNavigation.setCurrentItem(0);
                } else {
                    if (!MainActivity.isConnected) {
                        return;
                    }
                    MainActivity.isConnected = false;
                    networkStatusBar.setVisibility(View.VISIBLE);
                    networkStatusBar.setBackgroundColor(Color.parseColor("#893124"));
                    networkStatusBar.setText(getString(R.string.no_internet));
                }
            }
        };
        // Registered on every onStart in place of the previous start's receiver; the last one is
        // unregistered in onDestroy.
        this.registerReceiver(connectivityReceiver, filter);

        //initializing media player
        if (!checkIfSongPlayingAndUpdateViews()) {
            // A paused song keeps its player; with no queue, a new player takes the old one's place.
            if (mediaPlayer == null || PlaylistFragment.play.size() == 0) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                MainActivity.mediaPlayer = new MediaPlayer();
            }
            // With a stopped player and an empty queue the sheet is hidden and the container keeps
            // only the 55 dp navigation bar margin. In every other case the container reserves 110
            // dp so the collapsed player bar does not cover content.
            if (mediaPlayer != null && !mediaPlayer.isPlaying() && PlaylistFragment.play.size() == 0) {
                bottomsheet.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, Utils.dpToPx(BOTTOM_NAV_BAR_HEIGHT, MainActivity.this));
                container.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, Utils.dpToPx(COLLAPSED_MUSIC_BAR_HEIGHT, MainActivity.this));
                container.setLayoutParams(params);
                bottomsheet.setVisibility(View.VISIBLE);
            }
            // The player needs these listeners. onPrepared is what actually starts playback
            // and the progress loop.
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
        }
    }

    /**
     * Posts the update task for immediate execution; the task re-posts itself while the player is
     * playing.
     */
    public void updateProgressBar() {
        handler.post(mUpdateTimeTask);
    }

    /**
     * Runs on handler. While the player is playing it updates the time labels and seek bar, posts
     * the "started" history entry once per prepared song, re-requests focus, and schedules itself
     * again in 1000 ms. When the player is not playing it does not re-post, so the loop ends until
     * updateProgressBar or onPrepared posts it again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            try {
                boolean playState = mediaPlayer != null && mediaPlayer.isPlaying();
                if (playState) {
                    long totalDuration = mediaPlayer.getDuration();
                    long currentDuration = mediaPlayer.getCurrentPosition();
                    songDuration.setText(String.format("%s", MusicPlayer.milliSecondsToTimer(totalDuration)));
                    songProgress.setText(String.format("%s", MusicPlayer.milliSecondsToTimer(currentDuration)));
                    int progress = MusicPlayer.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);
                    // After preparation the first tick sends the "started" entry, and
                    // isAddedHistory then blocks repeats until the next onPrepared.
                    if (progress < 5000) {
                        if (!isAddedHistory) {
                            addCurrentSongToHistory(SONG_PLAYING_STARTED);
                            isAddedHistory = true;
                        }
                    }

                    getFocusforAudio();

                    handler.postDelayed(this, 1000);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public static void loadImage(final MainActivity activity) {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "StreamTunes" + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String imgName = Utils.getUniqueImageFileName();
        imageFile = new File(folder, imgName);
        imageUri = Uri.fromFile(imageFile);
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        activity.startActivityForResult(chooserIntent, IMAGE_REQUEST_CODE);
    }


    /**
     * Moves currPos according to the repeat mode and plays that entry. In list mode it wraps
     * backwards: with 5 songs and currPos 0 it goes to -1 and then to 4. Repeat-one keeps the
     * index. Shuffle picks nextInt(size), any index from 0 to size - 1. An empty queue makes
     * shuffle throw, which the catch absorbs.
     */
    public static void playPreviousSongInPlaylist() {
        try {
            switch (currentRepeatMode) {
                case REPEAT_LIST:
                    --currPos;
                    if (currPos == -1) currPos = play.size() - 1;
                    viewPager.setCurrentItem(currPos);
                    break;
                case REPEAT_ONE:
                    viewPager.setCurrentItem(currPos);
                    break;
                case REPEAT_SHUFFLE:
                    currPos = new Random().nextInt((play.size() - 1 - 0) + 1);
                    viewPager.setCurrentItem(currPos);
                    break;
            }
            // Set before playMusic and the final setCurrentItem so the pager callbacks triggered
            // by this move do not change currPos or start playback again.
            changedThroughButton = true;
            MusicPlayer.playMusic(play.get(currPos), activity);
            viewPager.setCurrentItem(currPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same selection as the previous-song method but forward. In list mode (currPos + 1) % size
     * wraps the last song to the first: with 5 songs, 4 becomes 0. onCompletion also calls this,
     * so repeat mode decides what plays after a song ends.
     */
    public static void playNextSongInPlaylist() {
        try {
            switch (currentRepeatMode) {
                case REPEAT_LIST:
                    currPos = (currPos + 1) % play.size();
                    viewPager.setCurrentItem(currPos);
                    musicAdapter.notifyDataSetChanged();
                    break;
                case REPEAT_ONE:
                    viewPager.setCurrentItem(currPos);
                    musicAdapter.notifyDataSetChanged();
                    break;
                case REPEAT_SHUFFLE:
                    currPos = new Random().nextInt((play.size() - 1 - 0) + 1);
                    viewPager.setCurrentItem(currPos);
                    musicAdapter.notifyDataSetChanged();
                    break;
            }

            changedThroughButton = true;
            MusicPlayer.playMusic(play.get(currPos), activity);
            viewPager.setCurrentItem(currPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the downloading animation in place of the download button while a download of the
     * current song runs.
     */
    private static void showDownloadingSong() {
        downloadingSongBtn.setVisibility(View.VISIBLE);
        downloadSongBtn.setVisibility(View.GONE);
    }

    /**
     * Shows a disabled check mark with no click listener, so a song already saved cannot be
     * downloaded again from this button.
     */
    private static void showDownloadedSong() {
        downloadingSongBtn.setVisibility(View.GONE);
        downloadSongBtn.setVisibility(View.VISIBLE);
        downloadSongBtn.setOnClickListener(null);
        downloadSongBtn.setEnabled(false);
        downloadSongBtn.setBackground(activity.getResources().getDrawable(R.drawable.check_gold));
    }

    /**
     * Enables the download arrow. A tap downloads currPlayingSong only when online and logged in,
     * switching to the downloading animation first. With no current song it hides the button and
     * shows a toast.
     */
    private static void showDownloadSong(final Context context) {
        downloadSongBtn.setEnabled(true);
        downloadingSongBtn.setVisibility(View.GONE);
        downloadSongBtn.setVisibility(View.VISIBLE);
        downloadSongBtn.setOnClickListener(v -> {
            if (currPlayingSong != null) {
                if (Utils.isNetworkConnected(context) && PrefHelper.getInstance().getIsLoggedIn()) {
                    showDownloadingSong();
                    DownloadUtils.downloadAudio(activity, currPlayingSong);
                }
            } else {
                downloadSongBtn.setVisibility(View.GONE);
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });

        downloadSongBtn.setBackground(activity.getResources().getDrawable(R.drawable.download_arrow_gold));
    }

    /**
     * Picks the download control for currPlayingSong. Logged-out users see no panel. A song in
     * Downloader.currentDownloadingSongs shows the animation, one stored in App.sqLiteSongStorage
     * shows the check, and any other song shows the arrow. The last statement sets the button's
     * visibility from the song's downloadable flag, whatever the branch set before.
     */
    public static void updateDownloadViews(final Context context) {
        try {

            if (!PrefHelper.getInstance().getIsLoggedIn()) {
                downloadPanelView.setVisibility(View.GONE);
                return;
            }

            downloadPanelView.setVisibility(View.VISIBLE);

            if (currPlayingSong != null) {
                if (Downloader.currentDownloadingSongs.contains(currPlayingSong)) {
                    showDownloadingSong();
                } else if (App.sqLiteSongStorage.isSongDownloaded(currPlayingSong.getSongId())) {
                    showDownloadedSong();
                } else {
                    showDownloadSong(context);
                }
            } else {
                downloadSongBtn.setVisibility(View.GONE);
                downloadingSongBtn.setVisibility(View.VISIBLE);
            }

            downloadSongBtn.setVisibility(currPlayingSong.getIsDownloadable() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses when the player is playing and otherwise resumes or restarts. A null player leaves
     * everything unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void pausePlayToggleAndUpdateUI() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    pauseMusicAndUpdateUI();
                else
                    playMusicAndUpdateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the player and shows pause icons. If the player is still not playing afterwards, the
     * queue entry at currPos is loaded again and its blurred artwork set. On API 24 and later the
     * notification gets a Pause action, and actionType is set to "pause", the value this class
     * uses while music plays.
     */
    public static void playMusicAndUpdateUI() {
        MusicPlayer.playMusic();
        pause_music.setBackground(ContextCompat.getDrawable(activity, R.drawable.pause));
        play_icon.setBackground(ContextCompat.getDrawable(activity, R.drawable.pause));
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                SongItem songItem = play.get(currPos);
                MusicPlayer.playMusic(songItem, activity);
                Glide.with(activity).load(songItem.getPictureUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(blurBackground);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            boolean playState = mediaPlayer != null && mediaPlayer.isPlaying();
            if (playState) {
                MediaPlayerService.buildNotification(MediaPlayerService.generateAction(android.R.drawable.ic_media_pause, "Pause", "action_pause", activity), activity);
            }
            MediaPlayerService.actionType = "pause";
        }
    }

    /**
     * Stops playback through MusicPlayer and shows play icons. On API 24 and later the
     * notification switches to a Play action and actionType becomes "playing", the value this
     * class uses while paused.
     */
    public static void pauseMusicAndUpdateUI() {
        MusicPlayer.stopMusic();
        pause_music.setBackground(ContextCompat.getDrawable(activity, R.drawable.play));
        play_icon.setBackground(ContextCompat.getDrawable(activity, R.drawable.play_icon));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (mediaPlayer != null) {
                MediaPlayerService.buildNotification(MediaPlayerService.generateAction(android.R.drawable.ic_media_play, "Play", "action_play", activity), activity);
            }

            MediaPlayerService.actionType = "playing";
        }
    }


    /**
     * Handler for the expanded player's play/pause button. It re-requests focus, then pauses, or
     * resumes and falls back to reloading the current queue entry when start() does not leave the
     * player playing.
     */
    @OnClick(R.id.play_icon)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setPlayIcon() {
        try {
            getFocusforAudio();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play_icon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play_icon));
                pause_music.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play_gold));
                if (mediaPlayer != null) {
                    MediaPlayerService.buildNotification(MediaPlayerService.generateAction(android.R.drawable.ic_media_play, "Play", "action_play", MainActivity.this), MainActivity.this);
                }
                MediaPlayerService.actionType = "playing";
            } else {
                // The update loop is removed before starting and posted again at the end, so the
                // resumed song keeps exactly one scheduled tick from this path.
                handler.removeCallbacks(mUpdateTimeTask);
                mediaPlayer.start();
                play_icon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause));
                pause_music.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause));
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    SongItem songItem = play.get(currPos);
                    MusicPlayer.playMusic(songItem, MainActivity.this);
                    Glide.with(MainActivity.this).load(songItem.getPictureUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into((ImageView) findViewById(R.id.blur_background));
                }
                if (mediaPlayer != null) {
                    MediaPlayerService.buildNotification(MediaPlayerService.generateAction(android.R.drawable.ic_media_pause, "Pause", "action_pause", MainActivity.this), MainActivity.this);
                }
                MediaPlayerService.actionType = "pause";
                updateProgressBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the collapsed bar's button, with the same pause, resume and reload steps as
     * setPlayIcon. The notification's Pause action is built only once the player is confirmed to
     * be playing.
     */
    @OnClick(R.id.pause_music)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void pauseMusic() {
        try {
            getFocusforAudio();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pause_music.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play));
                play_icon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play_icon));
                if (mediaPlayer != null) {
                    MediaPlayerService.buildNotification(MediaPlayerService.generateAction(android.R.drawable.ic_media_play, "Play", "action_play", MainActivity.this), MainActivity.this);
                }
                MediaPlayerService.actionType = "playing";
            } else {
                mediaPlayer.start();
                pause_music.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause));
                play_icon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause));
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    SongItem songItem = play.get(currPos);
                    MusicPlayer.playMusic(songItem, MainActivity.this);
                    Glide.with(MainActivity.this).load(songItem.getPictureUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into((ImageView) findViewById(R.id.blur_background));
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    MediaPlayerService.buildNotification(MediaPlayerService.generateAction(android.R.drawable.ic_media_pause, "Pause", "action_pause", MainActivity.this), MainActivity.this);
                }
                MediaPlayerService.actionType = "pause";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Search is the only screen here added to the back stack, so Back returns from it to the
     * screen underneath.
     */
    @OnClick(R.id.search)
    public void searchView() {
        replaceFragmentWithAnimation(new SearchFragment(), "search", true);
    }

    @OnClick(R.id.prev_icon)
    public void prevButton() {
        getFocusforAudio();
        playPreviousSongInPlaylist();
    }

    @OnClick(R.id.next_icon)
    public void nextButton() {
        getFocusforAudio();
        playNextSongInPlaylist();
    }

    /**
     * Cycles list, one, shuffle and back to list: from 2, (2 + 1) % 3 gives 0. The icon and toast
     * follow the new value.
     */
    @OnClick(R.id.repeatMode)
    public void changeRepeatMode() {
        currentRepeatMode = (currentRepeatMode + 1) % 3;
        switch (currentRepeatMode) {
            case REPEAT_LIST:
                repeatMode.setBackground(getResources().getDrawable(R.drawable.repeat));
                break;
            case REPEAT_ONE:
                repeatMode.setBackground(getResources().getDrawable(R.drawable.repeat_one));
                break;
            case REPEAT_SHUFFLE:
                repeatMode.setBackground(getResources().getDrawable(R.drawable.shuffle));
                break;
        }
        Utils.showToast(MainActivity.this, repeatModes[currentRepeatMode]);
    }

    /**
     * Toggles the current song's membership in the queue. Adding copies the id, audio URL, title,
     * description, download status and picture into a new SongItem. Removing takes the entry at
     * currPos, so currPos must point at the current song. Both adapters over the queue are then
     * notified.
     */
    @OnClick({R.id.plus})
    public void addToPlaylist() {
        try {
            SongItem songItem = new SongItem();
            if (!currPlayingSong.isInPlayList()) {
                songItem.setSongId(currPlayingSong.getSongId());
                songItem.setAndroidAudioUrl(currPlayingSong.getAndroidAudioUrl());
                songItem.setTitle(currPlayingSong.getTitle());
                songItem.setDescription(currPlayingSong.getDescription());
                songItem.setDownloadStatus(currPlayingSong.getDownloadStatus());
                songItem.setPictureUrl(currPlayingSong.getPictureUrl());
                PlaylistFragment.addSong(songItem);
                playlist.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.add_to_queue_gold));
                currPlayingSong.setInPlayList(true);
            } else {
                playlist.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.add_to_queue_white));
                PlaylistFragment.play.remove(currPos);
                currPlayingSong.setInPlayList(false);
            }
            musicAdapter.notifyDataSetChanged();
            if (PlaylistFragment.playlistAdapter != null) {
                PlaylistFragment.playlistAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toast texts indexed by REPEAT_LIST, REPEAT_ONE and REPEAT_SHUFFLE, so the order must match
     * those values.
     */
    private String[] repeatModes = new String[]{
            "Repeating list",
            "Repeating Song",
            "Shuffle Mode"
    };

    /**
     * The icon and toast change immediately. The stored wishlist status is flipped only when the
     * server confirms, in onTaskCompleted case ADD_REMOVE_WISHLIST.
     */
    @OnClick({R.id.favorite})
    public void setFavorite() {
        try {
            if (Utils.isNetworkConnected(MainActivity.this)) {
                if (PrefHelper.getInstance().getIsLoggedIn()) {
                    // The same request is sent in both branches; the server toggles the wishlist
                    // entry, and the icon and stored status are settled when the response arrives.
                    if (PlaylistFragment.play.get(currPos).getWishListStatus().equalsIgnoreCase("1")) {
                        favorite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.wishlist_gold));
                        Utils.showToast(MainActivity.this, getString(R.string.remove_from_wishlist));
                        favorite(PlaylistFragment.play.get(currPos).getSongId());
                    } else {
                        favorite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.wishlist_grey));
                        Utils.showToast(MainActivity.this, getString(R.string.songs_wishlist));
                        favorite(PlaylistFragment.play.get(currPos).getSongId());
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                favorite.setVisibility(View.GONE);
                Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.info})
    public void infoButton() {
        getSongInfo();
    }

    /**
     * Shows the spinner and asks the server for the current song's details. The SONG_INFO case of
     * onTaskCompleted parses the reply and calls songInfo(), which hides the spinner. With no
     * current song the spinner stays visible and nothing is sent.
     */
    public void getSongInfo() {
        progress.setVisibility(View.VISIBLE);
        if (currPlayingSong != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", Utils.API.SONG_INFO);
            map.put("id", PrefHelper.getInstance().getId());
            map.put("token", PrefHelper.getInstance().getToken());
            map.put("song_id", currPlayingSong.getSongId());
            new HttpRequester(Utils.POST, map, Utils.API_CODE.SONG_INFO, this);
        }
    }

    /**
     * Posts a history entry for the current song when online, with history_status "1" for started
     * or "2" for completed and clear_all_status "0" so earlier entries are kept.
     */
    public void addCurrentSongToHistory(String isStartOrComplete) {
        if (Utils.isNetworkConnected(MainActivity.this)) {
            if (currPlayingSong != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("url", Utils.API.ADD_REMOVE_HISTORY);
                map.put("id", PrefHelper.getInstance().getId());
                map.put("token", PrefHelper.getInstance().getToken());
                map.put("song_id", currPlayingSong.getSongId());
                map.put("clear_all_status", "0");
                map.put("history_status", isStartOrComplete);
                new HttpRequester(Utils.POST, map, Utils.API_CODE.HISTORY_CODE, MainActivity.this);
            }
        }
    }

    /**
     * Builds and shows the info dialog from songTitle, songDescription and songImage, which must
     * already be set. The artist row is bound to songArtists here; onTaskCompleted fills that list
     * after this call and notifies artistAdapter.
     */
    public void songInfo() {
        progress.setVisibility(View.GONE);
        songInfoDialog = new Dialog(this, R.style.AppTheme_NoTitleBar_MainGrey);
        songInfoDialog.setContentView(R.layout.layout_song_info);
        TextView songTitle = songInfoDialog.findViewById(R.id.name);
        TextView songdescription = songInfoDialog.findViewById(R.id.movie);
        RecyclerView artistRecycler = songInfoDialog.findViewById(R.id.artist_list);
        FrameLayout linearLayout = songInfoDialog.findViewById(R.id.linear);
        ImageView songImage = songInfoDialog.findViewById(R.id.song_image);
        ImageView close = songInfoDialog.findViewById(R.id.close);
        close.setOnClickListener(v -> songInfoDialog.dismiss());
        artistRecycler.setHasFixedSize(true);
        artistRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.activity, LinearLayoutManager.HORIZONTAL, false));
        artistAdapter = new ArtistAdapter(MainActivity.this, songArtists);
        artistRecycler.setItemAnimator(new DefaultItemAnimator());
        artistRecycler.setAdapter(artistAdapter);
        Glide.with(MainActivity.this).load(this.songImage).into(songImage);
        // Tapping the dialog's outer frame closes it, as does the close icon or a touch outside.
        linearLayout.setOnClickListener(v -> {
            songInfoDialog.cancel();
        });
        songTitle.setText(this.songTitle);
        songdescription.setText(Html.fromHtml(this.songDescription));
        songInfoDialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(songInfoDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        songInfoDialog.show();
    }

    /**
     * Records the tag in CURRENT_FRAGMENT and the fragment in this.fragment before committing.
     * commitAllowingStateLoss lets callers such as the connectivity receiver replace fragments
     * even after the state was saved, without an IllegalStateException; such a transaction is then
     * not kept if the state is restored.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CURRENT_FRAGMENT = tag;
        this.fragment = fragment;
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * popBackStack is asynchronous, so the entry count does not drop during the loop and one pop
     * is queued for each entry present when it started.
     */
    private void clearFragmentBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

    private int getFragmentBackStackSize() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    private boolean doubleTapToExitApp = false;

    /**
     * Back is resolved in order. An expanded player collapses first, then the settings
     * edit-profile view returns to settings. A non-Home screen with a back stack pops, one without
     * it goes to Home. Home with a back stack pops. Otherwise a first press arms a two-second exit
     * window and a second press within it finishes.
     */
    @Override
    public void onBackPressed() {
        if (collapsed.getVisibility() == View.GONE) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            collapsed.setVisibility(View.VISIBLE);
            return;
        }
        try {
            // SettingsFragment's static views may be unset when settings has not been shown, so
            // this check runs inside a try. After an exception, Back still pops a non-Home back
            // stack.
            if (SettingsFragment.edit_profile_layout.getVisibility() == View.VISIBLE) {
                SettingsFragment.edit_profile_layout.setVisibility(View.GONE);
                SettingsFragment.settings_layout.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!CURRENT_FRAGMENT.equals("HomeFragment") && getFragmentBackStackSize() > 0) {
                super.onBackPressed();
                return;
            }
        }
        if (!CURRENT_FRAGMENT.equals("HomeFragment") && getFragmentBackStackSize() > 0) {
            super.onBackPressed();
        } else if (!CURRENT_FRAGMENT.equals("HomeFragment")) {
            CURRENT_FRAGMENT = "HomeFragment";
            bottomNavigation.setCurrentItem(0);
            navItemHome.setDrawable(ContextCompat.getDrawable(getApplication(), R.drawable.home_gold));
            replaceFragmentWithAnimation(new HomeFragment(), "HomeFragment", false);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            clearFragmentBackStack();
        } else if (getFragmentBackStackSize() > 0) {
            super.onBackPressed();
            CURRENT_FRAGMENT = "HomeFragment";
        } else if (!doubleTapToExitApp) {
            doubleTapToExitApp = true;
            Utils.showToast(MainActivity.this, getString(R.string.press_back_again_exit));
            // The flag is cleared after 2000 ms, so the second press has to come within two
            // seconds of the first.
            new Handler().postDelayed(() -> doubleTapToExitApp = false, 2000);
        } else {
            super.onBackPressed();
            // When leaving while the player exists but is paused, all notifications are cancelled;
            // a playing song keeps its notification.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
            finish();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        // Only a report of exactly 100 percent marks the song as fully loaded; reports below 1
        // percent return early.
        if (percent < 1) {
            return;
        }
        if (percent == 100) {
            songFullyLoaded = true;
        }
    }

    /**
     * Happens just after the song completes playing
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        // A completion is treated as the real end of the song only when the stream had buffered to
        // 100 percent or the song's download status is "2"; otherwise the event is logged and
        // ignored. A real end posts the "completed" history entry and moves on according to the
        // repeat mode.
        if (!currPlayingSong.getDownloadStatus().equals("2") && !songFullyLoaded) {
            Log.d("SONG", "onCompletion: Song not loaded fully");
            return;
        }
        try {
            addCurrentSongToHistory(SONG_PLAYING_COMPLETED);

            playNextSongInPlaylist();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The server configuration is fetched again each time the activity resumes, when online.
        super.onResume();
        getConfigDataFromWeb();
    }

    private void getConfigDataFromWeb() {
        if (Utils.isNetworkConnected(getApplicationContext())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", Utils.API.CONFIG);
            map.put("id", PrefHelper.getInstance().getId());
            map.put("token", PrefHelper.getInstance().getToken());
            new HttpRequester(Utils.POST, map, Utils.API_CODE.CONFIG_CODE, this);
        }
    }

    /**
     * Adds the four tabs, styles them, and selects Home. A tab press clears the back stack and
     * collapses an expanded player. A tab already on screen does nothing more; any other tab swaps
     * in a new fragment and a gold icon, and My Music also stores the song type "Downloads".
     */
    public void setUpBottomNavigation() {
        bottomNavigation.addItem(navItemHome);
        bottomNavigation.addItem(navItemPlayList);
        bottomNavigation.addItem(navItemMyMusic);
        bottomNavigation.addItem(navItemSettings);
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, android.R.color.white));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_HIDE);
        bottomNavigation.setForceTint(true);
        bottomNavigation.setCurrentItem(0);
        CURRENT_FRAGMENT = "HomeFragment";
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            clearFragmentBackStack();
            if (collapsed.getVisibility() == View.GONE) {
                collapsed.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            switch (position) {
                case 0:
                    if (CURRENT_FRAGMENT.equals("HomeFragment")) {
                        return true;
                    }
                    CURRENT_FRAGMENT = "HomeFragment";
                    navItemHome.setDrawable(ContextCompat.getDrawable(getApplication(), R.drawable.home_gold));
                    replaceFragmentWithAnimation(new HomeFragment(), "HomeFragment", false);
                    break;
                case 1:
                    if (CURRENT_FRAGMENT.equals("PlayList")) {
                        return true;
                    }
                    CURRENT_FRAGMENT = "PlayList";
                    navItemPlayList.setDrawable(ContextCompat.getDrawable(getApplication(), R.drawable.queue_gold));
                    replaceFragmentWithAnimation(new PlaylistFragment(), "PlayList", false);
                    break;
                case 2:
                    if (CURRENT_FRAGMENT.equals("My Music")) {
                        return true;
                    }
                    CURRENT_FRAGMENT = "My Music";
                    navItemMyMusic.setDrawable(ContextCompat.getDrawable(getApplication(), R.drawable.download_gold));
                    replaceFragmentWithAnimation(new MyMusicFragment(), "My Music", false);
                    PrefHelper.getInstance().setSongType("Downloads");
                    break;
                case 3:
                    if (CURRENT_FRAGMENT.equals("SettingsFragment")) {
                        return true;
                    }
                    CURRENT_FRAGMENT = "SettingsFragment";
                    navItemSettings.setDrawable(ContextCompat.getDrawable(getApplication(), R.drawable.settings));
                    replaceFragmentWithAnimation(new SettingsFragment(), "SettingsFragment", false);
                    break;
            }
            return true;
        });
    }

    /**
     * One endpoint handles both adding and removing. The ADD_REMOVE_WISHLIST case of
     * onTaskCompleted applies the result to the entry at currPos.
     */
    public void favorite(String songId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.ADD_REMOVE_WISHLIST);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("song_id", songId);
        map.put("clear_all_status", "0");
        new HttpRequester(Utils.POST, map, Utils.API_CODE.ADD_REMOVE_WISHLIST, MainActivity.this);
    }

    /**
     * Reports a download status for a song to the server. Only failures are surfaced, as a toast
     * with the server's error text, by the DOWNLOAD_STATUS_CODE case.
     */
    public void download(String songId, String downloadStatus) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", Utils.API.DOWNLOAD_STATUS);
        map.put("id", PrefHelper.getInstance().getId());
        map.put("token", PrefHelper.getInstance().getToken());
        map.put("song_id", songId);
        map.put("status", downloadStatus);
        new HttpRequester(Utils.POST, map, Utils.API_CODE.DOWNLOAD_STATUS_CODE, this);
    }

    /**
     * Receives every HttpRequester reply from this activity and dispatches on the code given when
     * the request was made. Each case parses the JSON and checks a "success" field equal to the
     * string "true".
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case Utils.API_CODE.ADD_REMOVE_WISHLIST:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.optString("success");
                    if (success.equals("true")) {
                        // On a confirmed toggle the local status flips: "0" becomes "1" with the
                        // gold heart, and any other value becomes "0" with the grey heart.
                        if (play.get(currPos).getWishListStatus().equalsIgnoreCase("0")) {
                            favorite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.wishlist_gold));
                            play.get(currPos).setWishListStatus("1");
                        } else {
                            favorite.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.wishlist_grey));
                            play.get(currPos).setWishListStatus("0");
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Utils.API_CODE.DOWNLOAD_STATUS_CODE:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.optString("success");
                    if (!success.equals("true")) {
                        Toast.makeText(MainActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Utils.API_CODE.SONG_INFO:
                Utils.appLog("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.optString("success");
                    if (success.equals("true")) {
                        // title, description and picture are stored and the dialog shown before
                        // the artist array is read, so the artist row starts empty and fills when
                        // artistAdapter is notified after the loop.
                        JSONObject object = jsonObject.getJSONObject("data");
                        songTitle = object.optString("title");
                        songDescription = object.optString("description");
                        songImage = object.optString("picture");
                        songInfo();
                        songArtists.clear();
                        JSONArray array = object.optJSONArray("artists");
                        try {
                            for (int pos = 0; pos < array.length(); pos++) {
                                JSONObject jsonObject1 = array.getJSONObject(pos);
                                Artist artist = new Artist();
                                artist.setArtistId(jsonObject1.optString("artist_id"));
                                artist.setArtistName(jsonObject1.optString("name"));
                                artist.setArtistPicture(jsonObject1.optString("picture"));
                                songArtists.add(artist);

                            }
                            artistAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, jsonObject.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Utils.API_CODE.CONFIG_CODE:
                try {
                    // The navigation bar is reset to Home before the configuration is parsed, so
                    // each configuration reply returns the bar to the first tab.
                    bottomNavigation.setCurrentItem(0);
                    JSONObject object = new JSONObject(response);
                    String success = object.optString("success");
                    if (success.equals("true")) {
                        Log.d("CONFIG", String.valueOf(ConfigParser.getConfig(object.optJSONObject("data"))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case Utils.API_CODE.HISTORY_CODE:
                Utils.appLog("RESPONSE", response);
                try {
                    // History replies are only logged and parsed; nothing in the UI depends on
                    // them.
                    new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Each receiver is unregistered in its own try. The headphone receiver may already have
     * unregistered itself, and the resulting exception must not stop the connectivity receiver
     * from being released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(headphoneConnectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearNotificationsIfMusicNotPlaying();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Clears the player notification only when a player exists and is paused, so leaving the
     * activity while music plays keeps the notification.
     */
    private void clearNotificationsIfMusicNotPlaying() {
        try {
            boolean isMediaPlayerInactive = mediaPlayer != null && !mediaPlayer.isPlaying();
            if (isMediaPlayerInactive) {
                clearPlayerNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearPlayerNotification() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.N)
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        MainActivity.mediaPlayer = mediaPlayer;
        mediaPlayer.start();
        handler.post(mUpdateTimeTask);
        updateProgressBar();
        MediaPlayerService.actionType = "pause";
        isAddedHistory = false;
        try {
            Intent notificationStatusIntent = new Intent(activity, MediaPlayerService.class);
            notificationStatusIntent.setAction("action_play");
            startService(notificationStatusIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.small_progress.setVisibility(View.GONE);
        MainActivity.mainProgress.setVisibility(View.GONE);
        MainActivity.pause_music.setVisibility(View.VISIBLE);
        MainActivity.play_icon.setVisibility(View.VISIBLE);
        play_icon.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause));
        pause_music.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.pause));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    break;
                }
                final boolean isCamera;
                // Camera apps that write to EXTRA_OUTPUT may return no data, so a null intent
                // means camera. An intent without an action means a gallery pick, and otherwise
                // the action is compared with ACTION_IMAGE_CAPTURE.
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if (action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
                Uri selectedImageUri = isCamera ? imageUri : data.getData();
                this.beginCrop(selectedImageUri, MainActivity.this);
                break;

            case UCrop.REQUEST_CROP:
                // An error result is logged first. Because the result is not OK, the next check
                // then skips the success handling.
                if (resultCode == UCrop.RESULT_ERROR) {
                    this.handleCropError(data);
                }
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                this.handleCropResult(data, MainActivity.this);
                break;

            case UCrop.RESULT_ERROR:
                this.handleCropError(data);
                break;
        }
    }

    /**
     * Crops to a 1:1 square and writes a JPEG named "CROP" plus the current time in milliseconds
     * into the StreamTunes folder. The result comes back to onActivityResult as
     * UCrop.REQUEST_CROP.
     */
    private void beginCrop(Uri source, final MainActivity activity) {
        cropImageFile = new File(Environment.getExternalStorageDirectory() + File.separator + "StreamTunes" + File.separator, "CROP" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        Uri destination = Uri.fromFile(cropImageFile);
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setShowCropFrame(true);
        options.setCropGridColor(Utils.color(activity, R.color.grey));
        options.setToolbarColor(Utils.color(activity, R.color.colorPrimary));
        options.setStatusBarColor(Utils.color(activity, R.color.colorPrimary));
        UCrop.of(source, destination).withAspectRatio(1, 1).withOptions(options).start(activity);
    }

    /**
     * Shows the cropped image on SettingsFragment's picture view and keeps its path in imagePath;
     * a result without an output URI changes nothing.
     */
    private void handleCropResult(@NonNull Intent result, MainActivity activity) {
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            imagePath = getRealPathFromURI(resultUri, activity);
            SettingsFragment.add_picture.setBackground(null);
            SettingsFragment.overlay.setVisibility(View.GONE);
            Glide.with(activity).load(imagePath).into(SettingsFragment.add_picture);
        }
    }

    /**
     * When the resolver returns no cursor, the URI's own path is used; otherwise the DATA column
     * of the first row is read.
     */
    private String getRealPathFromURI(Uri uri, MainActivity activity) {
        String path;
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            cursor.close();
        }
        return path;
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("CROPERROR", "handleCropError: ", cropError);
        }
    }


    @Override
    public void downloadCompleted(String songId) {
        showDownloadedSong();
        Utils.showToast(MainActivity.this, "Completed");
    }

    @Override
    public void downloadCancelled(String songId) {
        downloadingSongBtn.setVisibility(View.GONE);
        downloadSongBtn.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The activity's own focus listener, the one passed to abandonAudioFocus in onCreate. Gain
     * resumes, and permanent or transient loss stop playback. A duckable loss leaves playback as
     * it is.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                MusicPlayer.playMusic();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for potentially a long time, stop playback
                MusicPlayer.stopMusic();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                MusicPlayer.stopMusic();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, keep playing
                break;

        }
    }

    /**
     * Reacts to ACTION_AUDIO_BECOMING_NOISY by unregistering itself before pausing. It therefore
     * pauses at most once per activity instance, and onDestroy's later unregister hits the catch
     * there.
     */
    private class HeadsetConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                unregisterReceiver(headphoneConnectionReceiver);
                try {
                    MainActivity.pauseMusicAndUpdateUI();
                } catch (Exception e) {
                    e.printStackTrace();
                    unregisterReceiver(headphoneConnectionReceiver);
                }
            }
        }
    }

}
