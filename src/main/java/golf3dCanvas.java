/*
 * Runs a 3D golf game on a MIDP Canvas and keeps nearly all of its state in static fields shared
 * by the one running instance. A thread started by the constructor loads the base assets and then
 * loops over frames. Each frame, paint_exec turns key events into bit masks, asks for a repaint
 * and waits until paint has run game_main. game_main steps a numeric _game_mode state machine and
 * draws through MascotCapsule 3D calls and 2D helpers, which scale a 240-unit layout down to a
 * centered 160-pixel area. Course, character, image and sound data come from packed .pbin
 * resources read in chunks, and progress and best scores live in record 1 of the "golf3d" record
 * store through the data_work buffer.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * Every field is static, so a second instance would share input, 3D, sound and game state with the
 * first. Each time the constructor runs it also starts another game thread.
 */
public class golf3dCanvas extends Canvas implements Runnable{

/**
 * Offsets that center a 160 by 160 drawing area in the canvas, and every draw helper adds them.
 * For example, a 240 by 266 canvas gives offsets of 40 and 53.
 */
private static int     offwidth,offheight;
/** Canvasのサイズ */
private static int width, height;
/** スクリーンサイズ */


private static Image[] pat = new Image[37];
/** 画像パターン */

private static int  _processEvent_stop_cnt;
/** キーを無視する時の時間 */

private static int err_flg;
/** エラーフラグ */

private static int fonty = 0;


/**
 * Key masks use bits 0 to 9 for keys 0 to 9, 0x8000 and 0x10000 for the two soft keys, 0x20000 for
 * star and 0x40000 for pound. Direction actions set 0x0400 up, 0x0800 down, 0x1000 left, 0x2000
 * right or 0x4000 fire, together with the bit of the number key in the same place. _joy holds the
 * keys held down, _joyTrg the keys that went down this frame, _joyTrg2 the bits set by key events
 * since the last frame, _joyOld last frame's _joy, and _joyCnter the trigger-plus-repeat mask.
 */
private static int _joy, _joyTrg, _joyTrg2, _joyOld, _joyCnter;
/**
 * Trigger masks of the last three frames, newest first. process_key_proc uses them to hold back
 * key repeat for two frames after a press.
 */
private static int[] _joyCnterOld = new int[3];
/** キー全般 */
private static int _not_key_cnt;
/** キーを効かさない残り時間 */


private static boolean _intEve;
/** 割り込みイベント中フラグ */
private static int  KeyBuff, KeyBuffOld, command_in_flg;
/** キーバッファ */
private static String  Key1Str, Key2Str;
/** ソフトキーラベル文字列 */
private static Command  Key1, Key2;
/** ソフトキーラベル */

private static Thread _thread;
/** Thread */

private static InputStream _g_in = null;
/**
 * While this is true, _get_data_sub keeps its input stream in _g_in, and the next call continues
 * reading from where the last one stopped. zip_data_make walks a pack file in order this way.
 */
private static boolean _g_in_flg = false;

/**
 * Union of the redraw areas requested for the frame. paint_exec resets it to an empty box, and
 * set_paint_rect only ever widens it.
 */
private static int _p_left;
private static int _p_top;
private static int _p_right;
private static int _p_bottom;

/**
 * Set by disp_score during a frame. game_main clears it first and frees the score card image
 * pat[18] when no score was drawn.
 */
private static boolean _disp_score_flg;
/** スコア表示フラグ */

private static boolean _net_lock_flg;

/**
 * Owning MIDlet, which run destroys and notifies once the main loop ends.
 */
public static golf3d _parent;
/**
 * Base URL put in front of the file name when _get_data_sub reads over HTTP.
 */
static String url2;

/**
 * Image of save record 1. [0] and [1] are first-run flags, [3] the chosen character, [4] sound on,
 * [5] the hole to continue from, [6] whether continue is allowed, [7] a hole number, and [8] the
 * best total as an unsigned byte, 216 meaning none yet. [10..27] hold strokes and [28..45] putts
 * per hole of the current round; [240..257] and [258..275] hold the same for the best round.
 */
private static byte[]         data_work = new byte[276];
/**
 * Set by the title menu's last item. run then leaves its loops and destroys the MIDlet.
 */
private static boolean          terminate_flg = false;
/** 終了フラグ */

private static boolean          _sound_flg = true;
/** サウンドフラグ */

private static Graphics off;
/** オフスクリーンバッファ */


private static int _genCnt, _genCntDraw;
/**
 * Base, step index, share and step count of the loading bar. set_genOfs sets them so that
 * _genOfsMax calls of gage_ctrl raise _genCnt by _genOfsPer percent.
 */
private static int _genBse;
private static int _genOfsIdx, _genOfsPer, _genOfsMax;
/**
 * Turns progress updates in gage_ctrl on or off. Loaders clear it around reads whose bytes must
 * not move the bar.
 */
private static boolean _genFlg;
/**
 * Counts the paint_sub calls that have finished.
 */
private static int _sysTim;
/**
 * Number of coming frames that repaint everything. While it is above zero, paint_sub forces the
 * whole HUD to redraw and clears the screen to black once.
 */
static int _disp_refresh_cnt;


/**
 * Frame counter of the loading screen, used to switch its text color every frame.
 */
private static int _load_disp_cnt;
/**
 * Frames that still clear the drawing area to black before game_main draws.
 */
private static int _first_fill_cnt;

/**
 * Kind of loading screen, set by gen_init. A value of 1 hides the loading text and shows only the
 * bar.
 */
private static int _msg_type;

/**
 * Frame handshake. paint_exec raises _paint_flg and clears paint_flg, paint sets paint_flg to 1
 * once it has drawn, and paint_exec waits for that before going on.
 */
private static int paint_flg;
private static int _paint_flg;

/**
 * Title menu items. Their order matches the selection cases for menu 0 in golf_menu.
 */
private static final String[] _title_menu = {"Inicio", "Continuar", "Opci\u00f3n", "Salir"};
private static final String[] _title_opt_menu = {"Sonido", "Mejor punt.", "Ayuda"};
private static final String[] _yes_no_menu = {"S\u00ed", "No"};
private static final String[] _game_opt_menu = {"Sonido", "Puntos", "Ayuda", "Volver pant. t\u00edtulo"};
private static final String STR_TITLE = "t\u00edtulo";
private static final String SOFT_LABEL_MENU = "Men\u00fa";
private static final String SOFT_LABEL_BACK = "Volver";
private static final String STR_YES = "S\u00ed";
private static final String STR_NO = "No";
private static final String STR_SOUND = "Sonido";
private static final String STR_SOUND2 = "Sonido";
private static final String STR_MENU = "Men\u00fa";
private static final String STR_RECORD = "\u00a1R\u00e9cord";
private static final String STR_RECORD_MSG = "\u00a1R\u00e9cord!";
private static final String STR_ALL_MAP_KEY = "Tecla \"*\" para modo";
private static final String STR_ALL_MAP_KEY2 = "vista a\u00e9rea";
private static final String STR_ALL_MAP_KEY3 = "";
private static final String STR_LOADING = "Cargando...";
private static final String STR_LOADING2 = "";
private static final String STR_ON = "Act";
private static final String STR_OFF = "Des";
// ヘルプ画面の文字列
private static final String[] _help = {"!Ctrl de teclas en", "! modo normal", "", "$ Teclas 1,3/2,8",
        "$  /arriba,abajo", "% Elegir palo", "", "$ Teclas 4,6", "$  /izq.,der.", "% Direcci\u00f3n", "",
        "$ Tecla *", "% Modo vista a\u00e9rea", "", "$ Tecla #", "% Modo c\u00e1mara", "", "$ Teclas OK/5",
        "% Modo tiro", "", "$ Tecla 0", "% Mostrar posic.", "$ Teclas 7,9", "% Conmutar gr\u00e1fico",
        "%  de jugador en el", "%  green", "", "", "", "", "", "", "", "!Modo tiro", "", "$ Teclas arriba,",
        "$  abajo,izq.,der.", "$  /1-4,6-9", "% Cambiar el punto", "%  donde se golpea", "%  la bola", "", "", "",
        "$ Teclas Ok/5", "% Iniciar medidor", "%  de swing", "% selec. la", "%  potencia", "% selec. la",
        "%  precisi\u00f3n", "", "", "", "", "!Modo vista a\u00e9rea", "", "$ Teclas 2,8", "$  /arriba,abajo",
        "% Giro", "", "$ Teclas izq,der.", "$  /4,6", "% Direcci\u00f3n del tiro", "", "", "$ Teclas 1,3",
        "% Selecci\u00f3n palo", "", "$ Teclas OK/*", "% Atr\u00e1s", "", "", "", "", "", "",
        "!Modo operaci\u00f3n", "! c\u00e1mara", "", "$ Teclas 2,8", "$  /arriba,abajo", "% Avanzar/retroceder", "",
        "$ Teclas 4,6", "$  /izq.,der.", "% Giro y direcci\u00f3n", "%  del tiro", "", "$ Teclas 7,9",
        "% Cambiar la", "%  trayectoria", "", "$ Teclas 1,3", "% Elegir palo", "", "$ Teclas OK/*", "% Atr\u00e1s",
        ""};

/**
 * Sideways spin push used by shot_move. It starts at 1 and grows by 25 each frame until the first
 * bounce.
 */
private static int _fade_spd;

/**
 * Frames in which paint only fills the whole canvas black instead of drawing the game. showNotify
 * sets it again.
 */
static int _back_fill_cnt;


/**
 * Sound state: 1 stopped, 0 playing, 2 a start was asked for and the player listener has not yet
 * confirmed it, -1 after snd_init.
 */
private static int snd_stop_flg = 1;
/**
 * While this is true, snd_req_sub plays nothing.
 */
private static boolean snd_req_wait_flg;
/**
 * Sound number of the last request that played, or -1 when none has; snd_stop resets it.
 */
private static int old_snd_no = -1;
private static int old_snd_now = -1;
/**
 * Copy of _sound_flg that snd_req takes at each request.
 */
private static boolean soundFlg  = true;
/**
 * Frames during which a non-forced request is ignored. A forced play sets it to 15, and it counts
 * down on each request.
 */
static int snd_req_wait_time = 0;
/** サウンドウエイト時間 */

static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

// 3D描画関係
private static Graphics3D off3d = new Graphics3D();
/**
 * Camera matrix that i3d_setCamera copies in; at render time it is put in front of every model
 * matrix.
 */
private static AffineTrans _mcam = new AffineTrans();
/**
 * Scratch matrix shared by the rotate, scale and render helpers. They overwrite it first, so
 * callers must not pass it to them as an argument.
 */
private static AffineTrans _mw = new AffineTrans();
/**
 * Map vertices as x, y, z in map units, filled by map_bin_set.
 */
private static short[][] _ver_tbl;
/**
 * Map faces. [0] is the vertex count, 3 or 4, and [1..4] are indices into _ver_tbl.
 */
private static short[][] _face_tbl;
/**
 * For each texture set, the u and v of four corners; these are used to find the ground attribute
 * under a point.
 */
private static short[][][] _hit_tex_tbl;
/**
 * For each face, the entry of _hit_tex_tbl that holds its corner coordinates.
 */
private static short[] _hit_tex_idx_tbl;
/**
 * Loaded models, textures, animations and built primitives, indexed by slot numbers fixed across
 * the loaders and drawers.
 */
private static Figure[] _fig_tbl = new Figure[20];
private static Texture[] _tex_tbl = new Texture[20];
private static ActionTable[] _act_tbl = new ActionTable[20];
private static PrimitiveArray[] _prim_tbl = new PrimitiveArray[30];
/**
 * Layout shared by all 3D renders. It has scale 4096, which is 1.0 in the library's fixed point,
 * and a center changed for each view by set_setScreenCenter.
 */
private static FigureLayout _fig_lay = new FigureLayout(null, 4096, 4096, 120, 80);
/**
 * Directional light from above and to one side, with intensities 4096 and 2048 in fixed point.
 * set_enableLight attaches it to or detaches it from _effect.
 */
private static Light _light = new Light(new Vector3D(2048, 4096, 2048), 4096, 2048);
private static Effect3D _effect = new Effect3D(_light, 0, false, null);
private static Texture _prim_tex;
/**
 * 3D clip area set by set_setClipRect3D, stored relative to the centering offsets.
 */
private static int _clip3d_x;
private static int _clip3d_y;
private static int _clip3d_width;
private static int _clip3d_height;


/**
 * Strokes and putts on this hole, the aim direction in degrees, and the current per-frame aim turn
 * speed. Angle 0 points along +x and 90 along -z, which matches the negated z that callers pass to
 * get_deg.
 */
private static  int     _shot_cnt, _putt_cnt, _shot_deg, _shot_deg_add;
/** ショットカウンタ */

private static  int     _game_mode, _old_game_mode;
/** ゲームモード */

private static  int     _save_shot_r;

/**
 * Ball position in map units. One yard is YLWM units on the current hole.
 */
private static  int     _ball_x, _ball_y, _ball_z;
/** ボールの位置 */

private static  int     _player_x, _player_z;

/**
 * Ball velocity in map units. Each frame, shot_move moves the ball by one tenth of it.
 */
private static  int     _ball_spd_x, _ball_spd_y, _ball_spd_z;
/** ボールのスピード */

private static  int     _st_x, _st_z;
/**
 * Cup position, taken from the goal object of the current nine.
 */
private static  int     _ed_x, _ed_y, _ed_z;

/**
 * Hole index from 0 to 17, and the par of the current hole.
 */
private static  int     _hole, _par;
/** ホールナンバー、パー */

private static  int     _char_num;
/** 選択キャラ番号 */
private static  int     _char_sel_deg, _char_sel_vec;

/**
 * Listed length of the current hole in yards, shown in the HUD.
 */
private static  int     _max_yard;


private static  int     _rest_yard;
/** ホールの残りヤード */
private static  int     _view_chg_mode;
/**
 * Forces a full redraw in the gauge modes 10 and 11, which otherwise redraw only the HUD panels.
 */
private static  boolean _game_paint_flg;
/** 描画フラグ */

private static  int     _player_high;
/**
 * Face under the ball, or 0xffff when the point is off the hit grid.
 */
private static  int     _ball_face_num;
/**
 * Ground attribute under the ball. 7 also stands for no face at all, 3 and 4 are the two sides of
 * the green as split by get_green_pos, 6 limits the clubs to 2 through 7, and 1 makes the ball go
 * back to _water_sx and _water_sz.
 */
private static  int     _ball_hit_atr;
/**
 * Attribute saved when aiming starts. The HUD draws it while the live value changes during flight.
 */
private static  int     _s_ball_hit_atr;
/**
 * Ground height under the ball, from get_hi. The ball is in the air while _ball_y is above it.
 */
private static  int     _ball_high;
/**
 * Vertex indices and the flip flag of the triangle under the ball, from i3d_face_ver3_num. The
 * _save copy is taken while aiming, so the player keeps the slope of the spot the shot started
 * from.
 */
private static  int[]   _ball_ver_num_tbl = new int[3];
private static  int[]   _save_ball_ver_num_tbl = new int[3];

// メニュー関係
private static  int     _menu_num;
/**
 * Menu state: the cursor of the current menu, its blink counter, a cursor saved per menu number so
 * that returning restores it, and whether the in-game options menu is open.
 */
private static  int     _menu_cur;
private static  int     _menu_cur_wait;
private static  int     _menu_su;
private static  int     _menu_opt_cur_wait;
private static  int     _menu_opt_cur_vec;
private static  int[]   _menu_cur_save = new int[11];
private static  boolean _option_in;

/**
 * Which HUD panels ckpt_paint redraws this frame. _ckpt_paint_flg redraws all of them, plus the
 * hole number, par and length.
 */
private static  boolean _ckpt_paint_flg;
private static  boolean _ckpt_paint_rest_flg;
private static  boolean _ckpt_paint_shot_flg;
private static  boolean _ckpt_paint_pow_flg;
private static  boolean _ckpt_paint_gage_flg;
private static  boolean _ckpt_paint_club_flg;
private static  boolean _ckpt_paint_atr_flg;

// クラブ関係
private static  int     _club_num;
/**
 * Club state derived by club_set: carry in yards, carry scaled by the lie, launch angle in degrees
 * (0 for putters), sweet spot width, and club type 0 to 2, which picks the player model and swing.
 */
private static  int     _club_r;
private static  int     _atr_club_r;
private static  int     _club_deg;
private static  int     _club_spot_center;
private static  int     _club_type;
/**
 * Animation time in the units of shot_frame. It advances by 3 << 16 per frame while an animation
 * plays.
 */
private static  int     _act_timer;
/**
 * Swing gauge counter. It rises by 5 per frame in modes 10 and 11 and stops the gauge at 255.
 */
private static  int     _gage_timer;
/**
 * Power picked in mode 10 as a percent, and the accuracy position picked in mode 11, where 0 is
 * the gauge start.
 */
private static  int     _gage_pow;
private static  int     _gage_pos;

// 当たり判定関係
private static  short[][] _hit_pos_tbl;
/**
 * Face indices for each hit grid cell. Cell (x, z) owns the entries from _hit_pos_tbl[x][z] up to
 * _hit_pos_tbl[x + 1][z].
 */
private static  short[]   _hit_tbl;
/**
 * Hit grid size in cells, the map position of its corner, and its cell size. map_bin_set also uses
 * half the cell size as the step for vertex coordinates.
 */
private static  short     _hit_x_max;
private static  short     _hit_z_max;
private static  short     _hit_ofs_x;
private static  short     _hit_ofs_z;
private static  short     _hit_add_x;
private static  short     _hit_add_z;
/**
 * Placed course objects, with x, y, z and type per entry and a matching world matrix. Entries 0
 * and 1 are the tees and entries 2 and 3 the goals of the front and back nine.
 */
private static  int       _obj_data_cnt;
private static  short[][] _obj_data_tbl = new short[30][4];
private static  AffineTrans[] _mobj_data_tbl = new AffineTrans[30];
/**
 * Maps an object type to the figure slot it was loaded into, counting up from 9.
 */
private static  short[]   _obj_num_chg_tbl = new short[10];
/**
 * Attribute chip map. A grid of chip indices, and for each chip a small grid of attribute bytes,
 * which get_hit_atr reads by texture coordinates.
 */
private static  byte      _hit_chip_x_max;
private static  byte      _hit_chip_z_max;
private static  byte[][]  _hit_chip_atr_idx_tbl;
private static  byte[][][] _hit_chip_atr_tbl;
private static  short     _hit_chip_size_x;
private static  short     _hit_chip_size_z;

/**
 * Par of each of the 18 holes.
 */
private static  byte[]  _par_tbl = {4, 3, 4, 5, 4, 4, 3, 4, 5, 4, 3, 4, 5, 4, 4, 3, 4, 5};

// 各ホールのヤード数
private static  short[]  _map_yard_tbl = {426, 179, 393, 515, 372, 408, 173, 412, 556, 447, 178, 372, 494, 382, 383, 180, 389, 529};

/**
 * Whether the player model is drawn while on the green. Keys 7 and 9 toggle it while aiming.
 */
private static boolean _green_chara_disp;

/**
 * Frame counters for the shot result flash and the shot end dialog, and whether the ball is still
 * touching a tree.
 */
private static int      _shot_state_timer;
private static int      _shot_end_timer;
private static boolean  _tree_hit_flg;
/** アニメーション関係 */
private static  int     _clear_dlg_timer;

/**
 * Frames since the best score screen opened. The player's animation starts after 11 of them.
 */
private static  int     _best_score_anim_timer;
/** リザルト画面関係 */
private static  boolean _make_menu_back_flg;

// カメラ関係
private static Vector3D _vCamera = new Vector3D();
/**
 * Camera target. _vUp is the world up vector, where 4096 is 1.0.
 */
private static Vector3D _vLook = new Vector3D();
private static Vector3D _vUp = new Vector3D(0, 4096, 0);
/**
 * Camera matrices. _mCamera serves the course; _mWindCamera is fixed at z 1000 looking at the
 * origin and serves the wind arrow.
 */
private static AffineTrans _mCamera = new AffineTrans();
private static AffineTrans _mWindCamera = new AffineTrans();
private static AffineTrans _identity_matrix = new AffineTrans();
private static AffineTrans _mat = new AffineTrans();
/**
 * Saved camera position, used to return from the view modes and to blend the flyover camera.
 */
private static Vector3D _scam = new Vector3D();
/**
 * Overview camera: distance, elevation in degrees, turn around y in degrees, and the flag and
 * frame count of the automatic flyover.
 */
private static int _all_view_hi;
private static int _all_view_rx;
private static int _all_view_ry;
private static boolean _all_view_auto_flg;
private static int _all_view_auto_timer;
/**
 * Free camera: distance ahead of the player, heading, and turn speed.
 */
private static int _view_cam_r;
private static int _view_cam_deg;
private static int _view_cam_deg_add;
/**
 * Blink counter for the camera icon in the view modes.
 */
private static int _cam_obj_timer;
/**
 * Clouds: distance from the origin, height, angle in degrees and sprite variant 0 to 2.
 */
private static int[][] kumo_tbl = new int[20][4];
/**
 * Result of the last swing, which picks the flash sprite: 0 full power, 1 normal, 2 missed the
 * sweet spot.
 */
private static int _shot_state;
private static int _clear_anim_timer;
/**
 * Ring buffer of the last 30 ball positions written by shot_move. The count keeps growing and is
 * taken modulo 30.
 */
private static int[][] move_ball_point = new int[30][3];
private static int move_ball_point_cnt;
/**
 * Round total shown on the score card, and the old best shown on the record screen.
 */
private static int _s_gscr;
private static int _s_oldscr;
/**
 * Bounds of the map vertices in x and z, used to keep the cameras inside the course.
 */
private static int _map_min_x;
private static int _map_max_x;
private static int _map_min_z;
private static int _map_max_z;
/**
 * Set when the ball leaves the hit grid; after that shot_move stops horizontal motion.
 */
private static boolean _map_over_flg;
/**
 * Current field of view in degrees, and the value it eases toward by one degree per frame.
 */
private static int _pers;
private static int _next_pers;
private static int _all_view_auto_mode;
/**
 * Help page from 0 to 8, and the blink counter of its arrows.
 */
private static int _help_page;
private static int _help_cur_timer;
/**
 * Backspin state: the number of bounces handled so far, and the pull to apply at the next bounce.
 * A tree hit sets the count to 10, which also stops the sideways spin push.
 */
private static int _spin_korogari_cnt;
private static int _spin_korogari_spd_x;
private static int _spin_korogari_spd_z;
/**
 * Blink counter of the hit point cursor in mode 8.
 */
private static int _select_point_cur_timer;

// リソースのアドレスとサイズ
private static int[] _image_adr = new int[36];
/**
 * Offset and size of each image, figure, texture and action inside its pack file. They are
 * recorded during loading so that an item can be read again after it was freed.
 */
private static int[] _image_size = new int[36];
private static int[] _fig_adr = new int[15];
private static int[] _fig_size = new int[15];
private static int[] _tex_adr = new int[3];
private static int[] _tex_size = new int[3];
private static int[] _act_adr = new int[6];
private static int[] _act_size = new int[6];
/**
 * Sprite sheet rectangles x, y, w, h for patterns 35 and up, already scaled by 1.5 in ptn_load.
 */
private static short[][] _image_ptn_data = new short[61][4];
/**
 * Checkered backdrop that make_menu_back builds once and del_menu_back frees when no menu drew it.
 */
private static Image _menu_back_pat;


/**
 * Lie icon sprite for each ground attribute.
 */
private static final int[] ball_t_chg_tbl = {0x42, 0x42, 0x42, 0x3f, 0x40, 0x42, 0x41, 0x42};
/**
 * Index in pat of the shot end dialog image for each ground attribute.
 */
private static final int[] dlg_chg_tbl = {1, 4, 2, 6, 1, 2, 3, 5};

// 単体画像情報 0:表示X 1:表示Y 2:サイズX 3:サイズY
private static final int[][]  _panel_data = {
                    {0, 0, 4, 21},
                    {4, 0, 119, 21},
                    {123, 0, 3, 21},
                    {0, 21, 4, 38},
                    {123, 21, 3, 38},
                    {0, 59, 4, 3},
                    {4, 59, 119, 3},
                    {123, 59, 3, 3}
                   };


/**
 * Point on the ball chosen in mode 8, each from -1 to 1. x adds sideways curve; y changes the
 * launch angle and the spin at the bounce.
 */
private static  int     _ball_point_x, _ball_point_y;

/**
 * Percent strength of the wind in flight and of the ground slope while rolling.
 */
private static  int     _wind_per = 150, _atr_deg_per = 150;
/** 風、障害物アトリビュートの傾き係数 */

private static final int[][] _club_data = {
    { 266,  19,  5,  0},
    { 247,  22,  5,  0},
    { 216,  24,  5,  1},
    { 188,  28,  5,  1},
    { 167,  33,  5,  1},
    { 146,  37,  5,  1},
    { 118,  42,  5,  1},
    { 99,   45,  5,  1},
    { 33,   0,   0,  2},
    { 11,   0,   0,  2}
};

/**
 * Two sprite numbers per club, which spell its name in the HUD.
 */
private  static final int[][] _club_name_sp = {
  {26,  43},
  {28,  43},
  {27,  42},
  {29,  42},
  {31,  42},
  {33,  42},
  {47,  43},
  {40,  43},
  {47,  39},
  {47,  39}
};

/**
 * For each character: portrait and name sprites, then percents for club distance, sweet spot
 * width, putting steadiness and spin effect.
 */
private static int[][] chara_data = {{24, 36, 100, 90, 80, 50}, {37, 35, 85, 100, 90, 100}};
/**
 * For each ground attribute: rolling friction, the percent of horizontal speed kept on a hard
 * landing, the percent of vertical speed bounced back, and the percent of club power available.
 */
private static final short[][] hit_atr_pow = {{0, 0, 0, 0}, {10000, 0, 0, 0}, {300, 20, 20, 90}, {100, 28, 25, 100},
        {200, 24, 25, 100}, {300, 28, 25, 80}, {600, 10, 0, 50}, {300, 20, 20, 0}};
/**
 * Swing animation times per action set, in units where one frame adds 3 << 16 (196608). [2] is the
 * hit moment and [3] the end. For example, 1441792 / 196608 is about 7.3, so in mode 12 the hit is
 * reached on the 8th step.
 */
private static final int[][] shot_frame = {{0, 1048576, 1441792, 3276800}, {0, 1572864, 1638400, 3276800}};
/**
 * Parent menu of each menu number, used by ret_menu. -1 keeps the current menu.
 */
private static final int[] ret_menu_num = {-1, 0, 1, 1, 1, -1, 5, 5, 5, 5, -1, -1};
/**
 * For each hole of a nine: the side test get_green_pos uses (0 x below, 1 x above, 2 z below, 3 z
 * above) and its threshold.
 */
private static final short[][] _hole_green_pos = {{0, 2250}, {0, 0}, {0, 2000}, {2, 0}, {1, 0}, {2, 0}, {1, 0},
        {2, 0}, {2, 0}};

/**
 * Turns the two soft key commands into the key codes 9 and 10, which processEvent_sub maps to bits
 * 0x8000 and 0x10000.
 */
private CommandListener commandListener = new CommandListener() {
    public void commandAction (Command c, Displayable d) {
        // command_in_flg drops a command that arrives while another one is still being handled.
        if (command_in_flg != 0) return;
        command_in_flg = 1;
        if (c == Key1) {
            processEvent_sub (0, 9);
        }
        else if (c == Key2) {
            processEvent_sub (0, 10);
        }
        command_in_flg = 0;
    }
};
/**
 * コマンドリスナー
 * ソフトキークリック用コマンドリスナー
 */

private static AudioPresenter   aPre;
/** サウンド */

public void setCommandListener(CommandListener c) {
	super.setCommandListener(c);
}

/**
 * キーバッファ取得
 */
static int getKeypadState() {

	// Called once per frame, so it also counts down the frames during which key events are
	// ignored.
	if(_processEvent_stop_cnt>0)_processEvent_stop_cnt--;
	return KeyBuff;
}

/**
 * Presses and releases both go through processEvent_sub, with mode 0 and mode 1.
 */
public void keyPressed(int c) {
    processEvent_sub (0, c);
}

public void keyReleased(int c) {
    processEvent_sub (1, c);
}


void processEvent (int mode, int c) {
    processEvent_sub (mode, c);
}

/**
 * Keeps KeyBuff, the mask of keys held down, in step with press and release events. It is
 * synchronized against process_key_proc, which reads and clears bits on the game thread.
 */
synchronized void processEvent_sub (int mode, int c) {
    int gval;
    // Events are dropped while another is being processed, when the code is -11, and while the
    // ignore counter set by key_init is running.
    if (_intEve) return;
    if (c == -11) return;
    if (_processEvent_stop_cnt > 0) return;


    _intEve = true;

    if (mode == 0) { // キーダウン
        int old = KeyBuff;

        // KEY_NUM0 to KEY_NUM9 map to bits 0 to 9; for example, KEY_NUM5 sets 0x0020.
        if ((c >= Canvas.KEY_NUM0) && (c <= Canvas.KEY_NUM9)) {
            int value=1;

            value= value << (c - Canvas.KEY_NUM0);
            KeyBuff |= value;
        }
        else {
            // Codes 9 and 10 are the soft keys, as passed in by commandListener.
            if (c == 9) {
                KeyBuff |= 0x8000;
            }
            else if (c == 10) {
                KeyBuff |= 0x10000;
            }
            else if (c == Canvas.KEY_STAR) {
                KeyBuff |= 0x20000;
            }
            else if (c == Canvas.KEY_POUND) {
                KeyBuff |= 0x40000;
            }
            else {
                // Other keys go by game action and set both a direction bit and the bit of the
                // number key in the same place. Game code can then test either one with a single
                // mask, such as 0x4020 for fire or key 5.
                gval = getGameAction (c);
                switch (gval) {
                case Canvas.UP:
                    KeyBuff |= (0x0004 | 0x0400);
                    break;
                case Canvas.DOWN:
                    KeyBuff |= (0x0100 | 0x0800);
                    break;
                case Canvas.LEFT:
                    KeyBuff |= (0x0010 | 0x1000);
                    break;
                case Canvas.RIGHT:
                    KeyBuff |= (0x0040 | 0x2000);
                    break;
                case Canvas.FIRE:
                    KeyBuff |= (0x0020 | 0x4000);
                    break;
                }
            }
        }

        // Only clear bits are added, so the difference is exactly the newly pressed bits. A press
        // released again within one frame still reaches _joyTrg this way.
        _joyTrg2 = KeyBuff - old;
    }
    else if (mode == 1) { // キーリリース
        // A release clears the same bits the press set.
        if ((c >= Canvas.KEY_NUM0) && (c <= Canvas.KEY_NUM9)) {
            int value=1;

            value= value << (c - Canvas.KEY_NUM0);
            KeyBuff &= ~value;
        }
        else {
            if (c == 9) {
                KeyBuff &= ~0x8000;
            }
            else if (c == 10) {
                KeyBuff &= ~0x10000;
            }
            else if (c == Canvas.KEY_STAR) {
                KeyBuff &= ~0x20000;
            }
            else if (c == Canvas.KEY_POUND) {
                KeyBuff &= ~0x40000;
            }
            else {
                gval = getGameAction (c);
                switch (gval) {
                case Canvas.UP:
                    KeyBuff &= ~(0x0004 | 0x0400);
                    break;
                case Canvas.DOWN:
                    KeyBuff &= ~(0x0100 | 0x0800);
                    break;
                case Canvas.LEFT:
                    KeyBuff &= ~(0x0010 | 0x1000);
                    break;
                case Canvas.RIGHT:
                    KeyBuff &= ~(0x0040 | 0x2000);
                    break;
                case Canvas.FIRE:
                    KeyBuff &= ~(0x0020 | 0x4000);
                    break;
                }
            }
        }
    }

    _intEve = false;
}

/**
 * ソフトキーラベル表示
 *
 * @param name    ラベル文字列
 */
public void setSoftLabel(int no, String name) {

	// A null label becomes four spaces, so slot 2 always carries a blank command when it is not in
	// use.
	if (name == null)	name = "    ";

	if (no == 1) {
        // The comparison is by reference, so a repeat call with the same string constant returns
        // at once and labels can be set every frame.
        if (name == Key1Str) return;
    }
    else if (no == 2) {
        if (name == Key2Str) return;
    }

    // Slot 2 is removed before slot 1 changes and added back afterwards, so it is added after slot
    // 1 whenever either one changes.
    if (Key2Str != null) removeCommand (Key2);

	if (no == 1) {
		if (Key1Str != null) removeCommand (Key1);
		addCommand(Key1 = new Command( name, Command.SCREEN, 4 ) );
		Key1Str = name;
    }
	else {
		Key2Str = name;
    }

    if (Key2Str != null) addCommand (Key2 = new Command (Key2Str, Command.SCREEN, 4));
}

/**
 * キー初期化
 */
void key_init() {
    // Clears all key state, and key events are ignored for the next five frames.
    _processEvent_stop_cnt = 5;
    _joyTrg2 = 0;
	_joyCnter = _joyOld = _joyTrg = _joy = 0;
    for (int lp = 0; lp < 3; lp++) {
        _joyCnterOld[lp] = 0;
    }
	KeyBuffOld = KeyBuff = 0;
	command_in_flg = 0;
    _intEve = false;
}

/** The process keyboard event.*/
synchronized void process_key_proc()
{
	int flip_cnt;

	// Reads the mask of keys held down; the call also counts down the event ignore counter.
	_joy = getKeypadState();
	// ソフトキーのビットは1回だけ有効
	KeyBuff &= ~0x18000;

	// The trigger mask is the bits held now but not last frame, plus the bits set by key events
	// since the last frame. This catches presses released before the frame read them.
	_joyTrg = (_joy ^ _joyOld) & _joy;
    _joyTrg |= _joyTrg2;
    _joyTrg2 = 0;

    // After the shift, flip_cnt holds the triggers of the previous two frames. A held key
    // therefore repeats in _joyCnter only from the third frame after it went down.
    flip_cnt = 0;
    for (int j = 2; j > 0; j--) {
        _joyCnterOld[j] = _joyCnterOld[j - 1];
        flip_cnt |= _joyCnterOld[j];
    }
    _joyCnterOld[0] = _joyTrg;
    _joyCnter = _joyTrg;
    _joyCnter |= _joy & ~flip_cnt;

	_joyOld = _joy;
	// While _not_key_cnt is above zero, all input of the frame is dropped. game_mode_chg sets it
	// to 1, so the frame after a mode change sees no input.
	if(_not_key_cnt>0) {
		_joy = 0;
		_joyTrg = 0;
		_joyCnter = 0;
		_not_key_cnt = _not_key_cnt-1;
	}
}


private static int srnd_num;
/** 乱数の種 */

static int srnd (){
	// Nine-bit linear congruential step that returns 0 to 255. From the seed 13 set in the
	// constructor: 13 * 109 + 1021 = 2438, masked to 390, which gives 195.
	return (((srnd_num = (srnd_num * 109 + 1021) & 0x1ff ) >>1));
}

/**
 * A value of zero or less yields the thread instead of sleeping. An interrupt is ignored.
 */
static void sleep (int milliSecond) {
    if (milliSecond <= 0) {
        Thread.yield();
    }
    else {
    	try {
            Thread.sleep(milliSecond);
    	}
    	catch(InterruptedException e) {
    	}
    }
}


// データ取得処理 2バイト----------------------------------------------------
short get_s_data_buff(byte[] data_buff, int ofs) {
    // Reads a little-endian 16-bit value. The high byte is not masked, so the result is signed.
    return (short)((data_buff[ofs] & 0xff) + (data_buff[ofs + 1] << 8));
}

// データ取得処理 4バイト----------------------------------------------------
int get_i_data_buff(byte[] data_buff, int ofs) {
    // Reads a little-endian 32-bit value from four bytes.
    return ((data_buff[ofs] & 0xff) + ((data_buff[ofs + 1] & 0xff) << 8) | ((data_buff[ofs + 2] & 0xff) << 16) | (data_buff[ofs + 3] << 24));
}

/**
 * Writes data as four little-endian bytes.
 */
static void set_i_data_buff(int data, byte[] data_buff, int ofs) {
    for (int lp = 0; lp < 4; lp++) {
        data_buff[ofs + lp] = (byte)((data >> (8 * lp)) & 0xff);
    }
}

/**
 * Wind speed and direction in degrees, set for each hole by map_data_make.
 */
private static  int     _base_wind_spd;
private static  int     _base_wind_vec;

private static  int     _wind_spd, _wind_vec;
/** 風の速さ、向き */

static int      _not_flip_cnt;
/**
 * Last ball position on attribute 2, 3, 4 or 6 while no tree was touching. A ball ending on
 * attribute 1 is put back here.
 */
private static  int     _water_sx, _water_sz;

/**
 * Base wind speed for each hole, before the random reduction.
 */
static byte[] _wind_spd_tbl = {5, 6, 2, 8, 2, 1, 8, 2, 6, 5, 6, 2, 8, 2, 1, 8, 2, 6};
/**
 * Map units per yard for each hole, copied to YLWM when a hole loads.
 */
static byte[] _lwm_tbl = {43, 43, 43, 38, 43, 43, 43, 43, 38, 43, 43, 43, 38, 43, 43, 43, 43, 38};
/**
 * Map units per yard on the current hole. Every yard conversion and the ball physics thresholds
 * use it.
 */
private static int YLWM = 43;


	/**
	 * Load file data over http or from the local jar.
	 * 
	 * @param str
	 *            File path and name.
	 * @param buf
	 *            Results.
	 * @param rCaller_flg
	 *            0 == http (data starts with a 4 byte size); otherwise jar.
	 * @param iSkip
	 *            Number of bytes to skip before reading.
	 * @param iSize
	 *            Maximum number of bytes to read.
	 * @return The size of the result, -1 on error.
	 */
	int _get_data_sub( String str, byte buf[], int rCaller_flg, int iSkip, int iSize )
	{
		// Streams bytes into buf one at a time and moves the loading bar every 100 bytes through
		// gage_ctrl. Over HTTP the data must start with a 4-byte little-endian length that counts
		// itself; a bad length, a short read or an IOException sets err_flg. With _g_in_flg set,
		// the stream stays open in _g_in between calls.
		HttpConnection hc = null;
		InputStream in = _g_in;
		int buf_i_pos = 0;
		try
		{
			// A new stream is opened only when no shared stream is being kept; otherwise reading
			// continues in _g_in.
			if( !_g_in_flg || _g_in == null )
			{
				if( rCaller_flg == 0 )
				{
					// Get the file data over http.
					hc = (HttpConnection)Connector.open( golf3dCanvas.url2 + str, 1, true );
					hc.setRequestMethod( "GET" );
					in = hc.openInputStream();
				}
				else
				{
					// Get the file from our local jar file.
					in = getClass().getResourceAsStream( "/" + str );
				}
			}
			// HTTP size prefix: a -1 byte at any position means the stream ended. For the bytes 10
			// 00 00 00 the total is 16, which leaves 12 data bytes expected.
			int iSize2 = 0;
			if( rCaller_flg == 0 )
			{
				for( int p = 0; p < 4; p++ )
				{
					int a = in.read() << 8 * p;
					if( a < 0 )
					{
						golf3dCanvas.err_flg = 1;
						return -1;
					}
					iSize2 += a;
				}
				iSize2 -= 4;
			}
			// In shared mode the skip counts from where the previous read stopped, not from the
			// start of the file.
			if( iSkip > 0 )
			{
				in.skip( iSkip );
			}
			// Stops at the end of the stream or once iSize bytes are stored. buf must hold at
			// least iSize bytes, or the whole rest of the stream.
			int i = in.read();
			while( i >= 0 )
			{
				buf[buf_i_pos] = (byte)i;
				buf_i_pos++;
				gage_ctrl( 100 );
				if( buf_i_pos >= iSize )
				{
					break;
				}
				i = in.read();
			}

			// Over HTTP the number of bytes received must equal the advertised length, so a buffer
			// smaller than the file also fails here.
			if( rCaller_flg == 0 && iSize2 != buf_i_pos )
			{
				golf3dCanvas.err_flg = 1;
				return -1;
			}
			// In shared mode the stream is handed back to _g_in instead of being closed.
			if( !_g_in_flg )
			{
				in.close();
			}
			else
			{
				_g_in = in;
			}
			if( hc != null )
			{
				hc.close();
			}
		}
		catch( IOException e )
		{
			// A failed jar read returns -1 without setting err_flg. A failed HTTP read whose
			// message is "network locked" also sets _net_lock_flg.
			if( rCaller_flg == 0 )
			{
				golf3dCanvas.err_flg = 1;
				if( "network locked".equals( e.getMessage() ) )
				{
					_net_lock_flg = true;
				}
			}
			return -1;
		}
		finally
		{
			// a read that ends in error closes what it opened too
			try
			{
				// The shared stream is never closed here; g_in_close owns it.
				if( in != null && in != _g_in ) in.close();
				if( hc != null ) hc.close();
			}
			catch( IOException e ) { }
		}
		return buf_i_pos;
	}

	/**
	 * Load file data over http or from the local jar.
	 * 
	 * @param str
	 *            File path and name.
	 * @param buf
	 *            Result buffer.
	 * @param rCaller_flg
	 *            0 == http; otherwise jar.
	 * @return The size of the result.
	 */
	int _get_data( String str, byte buf[], int rCaller_flg )
	{
		// Reads up to 1024000 bytes from the start of the file.
		return _get_data_sub( str, buf, rCaller_flg, 0, 1024000 );
	}

	/**
	 * Load file from http or locally into the record store.
	 * 
	 * @param str
	 *            File name and path.
	 * @param iRecId
	 *            Record store ID.
	 * @param rCaller_flg
	 *            0 == http; otherwise jar.
	 * @return Bytes read, 0 or less if error.
	 */
	int _setResScratchPad( String str, int iRecId, int rCaller_flg )
	{
		// Copies a whole file of up to 51200 bytes into record iRecId. Nothing happens once
		// err_flg is set, and an empty or failed read sets it.
		byte work_buff[] = new byte[51200];
		int iSize = 0;
		if( golf3dCanvas.err_flg == 0 )
		{
			iSize = _get_data( str, work_buff, rCaller_flg );
			try
			{
				if( iSize > 0 )
				{
					// Data read from file, use it.
					setRecord( iRecId, work_buff, iSize );
				}
				else
				{
					// Error reading file.
					golf3dCanvas.err_flg = 1;
				}
			}
			catch( Exception e )
			{
				// Error writing record.
				golf3dCanvas.err_flg = 1;
			}
		}
		return iSize;
	}

	/**
	 * Copy data into the record store.
	 * 
	 * @param iOfs
	 *            Offset in to the record store.
	 * @param iSize
	 *            Number of bytes to write starting at the offset in the record
	 *            store.
	 */
	static void set_base_data( int iOfs, int iSize )
	{
		// Writes data_work[iOfs .. iOfs + iSize) into the same range of record 1 and keeps the
		// rest of the stored record.
		setRecord_sub( 1, golf3dCanvas.data_work, iOfs, iOfs, iSize );
	}

	/**
	 * Load data from the record store.
	 */
	static void get_base_data()
	{
		// Fills data_work from record 1, or with zeros when the store or the record is missing.
		getRecord( 1, golf3dCanvas.data_work, 0, 0 );
	}

	/**
	 * Retrieve a file's size.
	 * 
	 * @param str
	 *            Path to file.
	 * @param rCaller_flg
	 *            0 == http; otherwise jar.
	 * @return File size.
	 */
	int get_data_size( String str, int rCaller_flg )
	{
		// Reads the first four bytes of a file as a little-endian size, with the loading bar
		// turned off first.
		byte buf[] = new byte[4];
		_genFlg = false;
		_get_data( str, buf, rCaller_flg );
		return get_i_data_buff( buf, 0 );
	}

	/**
	 * Copy data to the record store.
	 * 
	 * @param iRecId
	 *            ID of the record to store to. The ID of the next record for
	 *            new data is one more than the previous existing record.
	 * @param buf
	 *            Source array data.
	 * @param size
	 *            Number of bytes to copy.
	 */
	static void setRecord( int iRecId, byte buf[], int size )
	{
		// Each call opens the store "golf3d", creating it if needed, and closes it again. Any
		// failure sets err_flg to 2.
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "golf3d", true );
			// An id beyond the current record count appends a new record, which takes the next
			// free id. Ids must therefore be written in order starting at 1.
			if( iRecId > rs.getNumRecords() )
			{
				rs.addRecord( buf, 0, size );
			}
			else
			{
				rs.setRecord( iRecId, buf, 0, size );
			}
			rs.closeRecordStore();
		}
		catch( Exception e )
		{
			golf3dCanvas.err_flg = 2;
			// a write that fails closes the store too
			try
			{
				if( rs != null ) rs.closeRecordStore();
			}
			catch( Exception e2 ) { }
		}
	}

    /**
     * Copies data into the range specified in the record store.
     *
	 * @param iRecId
	 *            ID of the record to store to. The ID of the next record for
	 *            new data is one more than the previous existing record.
	 * @param dataSrc
	 *            Src array data.
	 * @param indexSrc
	 *            First index to copy from.
	 * @param indexDst
	 *            First index to copy to.
	 * @param size
	 *            Number of array items to copy.
	 */
	static void setRecord_sub( int iRecId, byte dataSrc[], int indexSrc, int indexDst, int size )
	{
		// Read-modify-write: the record is read into a buffer as long as dataSrc (zeros if it is
		// missing), the range is laid over it, and the whole buffer is written back. The stored
		// record therefore always takes dataSrc's length.
		byte dataDst[] = new byte[dataSrc.length];
		getRecord( iRecId, dataDst, 0, 0 );
		for( int i = 0; i < size; i++ )
		{
			dataDst[indexDst + i] = dataSrc[indexSrc + i];
		}
		setRecord( iRecId, dataDst, dataDst.length );
	}

	/**
	 * Loads data from the record store. On error the range is cleared to 0.
	 * 
	 * @param iRecId
	 *            Record ID to look in to.
	 * @param dataDst
	 *            Store results in.
	 * @param indexDst
	 *            First index to store the results in.
	 * @param indexSrc
	 *            Offset added to the index when loading data.
	 * @param size
	 *            End index (exclusive) in the results.
	 */
    static void getRecord_sub( int iRecId, byte dataDst[], int indexDst, int indexSrc, int size )
    {
    	// Copies dataSrc[indexSrc + i] into dataDst[i] for i from indexDst up to size. A missing
    	// store, a missing record or a record that is too short zeroes the whole range instead.
    	try
    	{
    		RecordStore rs = RecordStore.openRecordStore( "golf3d", false );
    		byte dataSrc[] = rs.getRecord( iRecId );
    		for( int i = indexDst; i < size; i++ )
    		{
    			dataDst[i] = dataSrc[indexSrc + i];
    		}
    		rs.closeRecordStore();
    	}
    	catch( Exception e )
    	{
    		for( int i = indexDst; i < size; i++ )
    		{
    			dataDst[i] = 0;
    		}
    	}
    }

	/**
	 * Loads data from the record store.
	 * 
	 * @see golf3dCanvas#getRecord_sub(int, byte[], int, int, int)
	 * 
	 * @param iRecId
	 *            Record ID to look in to.
	 * @param dataDst
	 *            Store results in.
	 * @param indexDst
	 *            First index to store the results in.
	 * @param indexSrcOffset
	 *            Offset added to the index when loading data.
	 */
    static void getRecord( int iRecId, byte dataDst[], int indexDst, int indexSrcOffset )
    {
    	// Reads over the whole length of dataDst.
    	getRecord_sub( iRecId, dataDst, indexDst, indexSrcOffset, dataDst.length );
    }

	/**
	 * Draws the loading bar in the 240-unit layout. Its fill is _genCnt percent of 224 units, so a
	 * value of 100 fills 224 units of the 226-unit frame.
	 */
	static void wait_gage()
	{
		setColor( 0xffffff );
		drawRect( 6, 90, 226, 22 );
		setColor( 0xff );
		fillRect( 8, 92, golf3dCanvas._genCnt * 112 / 100 * 2, 20 );
	}

	/**
	 * Called per byte (a = 100) or per chunk (a = 1). Every a-th call recomputes _genCnt, and a
	 * repaint happens only when the value crosses a multiple of 5. Calling paint_exec here runs a
	 * whole frame from inside a load.
	 */
	void gage_ctrl( int a )
	{
		if( golf3dCanvas._genFlg )
		{
			golf3dCanvas._genOfsIdx++;
			if( golf3dCanvas._genOfsIdx % a == 0 )
			{
				// For example, set_genOfs(50, 10) from a base of 0 gives a _genCnt of 5 after the
				// first chunk and 50 after the tenth.
				golf3dCanvas._genCnt = golf3dCanvas._genBse + golf3dCanvas._genOfsIdx * golf3dCanvas._genOfsPer / golf3dCanvas._genOfsMax;
				if( golf3dCanvas._genCnt / 5 != golf3dCanvas._genCntDraw )
				{
					golf3dCanvas._genCntDraw = golf3dCanvas._genCnt / 5;
					paint_exec();
				}
			}
		}
	}

	/**
	 * Starts a new stretch of the bar from its current value.
	 */
	void set_genOfs( int idx, int max )
	{
		golf3dCanvas._genBse = golf3dCanvas._genCnt;
		golf3dCanvas._genOfsIdx = 0;
		golf3dCanvas._genOfsPer = idx;
		golf3dCanvas._genOfsMax = max;
		golf3dCanvas._genFlg = true;
	}

	void g_in_open()
	{
		golf3dCanvas._g_in_flg = true;
	}

	/**
	 * Ends shared-stream mode and closes the kept stream, ignoring any error, including when no
	 * stream is open.
	 */
	void g_in_close()
	{
		golf3dCanvas._g_in_flg = false;
		try
		{
			golf3dCanvas._g_in.close();
			golf3dCanvas._g_in = null;
		}
		catch( Exception e ) { }
	}

    /**
     * Resets the sound bookkeeping without touching the players.
     */
    public final void snd_init()
    {
        golf3dCanvas.snd_req_wait_flg = false;
        golf3dCanvas.old_snd_now = -1;
        golf3dCanvas.old_snd_no = -1;
        golf3dCanvas.snd_stop_flg = -1;
    }

    /**
     * Request 3 is not forced, so it starts only when nothing is playing and no forced sound is
     * holding. Every other number stops the current sound and plays at once.
     */
    public final void snd_req(int req_no)
    {
        golf3dCanvas.soundFlg = golf3dCanvas._sound_flg;
        if(req_no == 3)
            snd_req_sub(req_no, 0);
        else
            snd_req_sub(req_no, 1);
    }

    static final void snd_req_sub(int req_no, int force)
    {
        if(golf3dCanvas.snd_req_wait_time > 0)
            golf3dCanvas.snd_req_wait_time--;
        if(golf3dCanvas.snd_stop_flg == 1)
            golf3dCanvas.snd_req_wait_time = 0;
        if(golf3dCanvas.snd_req_wait_time > 0 && force == 0)
        {
            return;
        }
        if(golf3dCanvas.snd_stop_flg == 2)
        {
            return;
        }
        if(golf3dCanvas.err_flg != 0 || golf3dCanvas.snd_req_wait_flg)
            return;
        if(force == 0 && golf3dCanvas.snd_stop_flg == 0)
            return;
        if(force != 0)
            snd_stop();
        if(req_no == -1)
        {
            // No sound given: fall back to the last one.
            req_no = golf3dCanvas.old_snd_no;
            if(!golf3dCanvas.soundFlg)
            {
                if(golf3dCanvas.snd_stop_flg != 0)
                    snd_stop();
            }
            golf3dCanvas.old_snd_no = req_no;
        }
        if(req_no == -1 || !golf3dCanvas.soundFlg)
        {
            return;
        }
        int wait_cnt = 0;
        snd_stop();
        golf3dCanvas.old_snd_no = req_no;
        try
        {
            if(golf3dCanvas.soundFlg)
            {
                if(force == 1)
                    golf3dCanvas.snd_req_wait_time = 15;
                golf3dCanvas.snd_stop_flg = 2;
                aPre.play(golf3dCanvas.old_snd_no);
                for(wait_cnt = 0; golf3dCanvas.snd_stop_flg == 2 && wait_cnt < 200; wait_cnt++)
                    sleep(1);

            }
        }
        catch(Exception e)
        {
            golf3dCanvas.snd_stop_flg = 1;
            golf3dCanvas.old_snd_no = -1;
        }
    }

    static final void snd_stop()
    {
        int i = 0;
        if(golf3dCanvas.old_snd_no != -1)
        {
            if(golf3dCanvas.snd_stop_flg != 1)
            {
                aPre.stop();
                for(; golf3dCanvas.snd_stop_flg != 1 && i < 100; i++)
                    sleep(1);

            }
            golf3dCanvas.snd_stop_flg = 1;
        }
        golf3dCanvas.old_snd_no = -1;
    }

	static void se_req( int nId )
	{
		snd_stop();
		golf3dCanvas.snd_req_sub( nId, 1 );
	}

	static int abs( int n )
	{
		if( n < 0 )
		{
			n *= -1;
		}
		return n;
	}

	static int get_sin( int nDeg )
	{
		return Util3D.sin( (nDeg * 4096) / 360 );
	}

	static int get_cos( int nDeg )
	{
		return Util3D.cos( (nDeg * 4096) / 360 );
	}

	static int get_sqrt( int r0 )
	{
		return Util3D.sqrt( r0 );
	}

	static int get_atan( int atn1 )
	{
		int pi = (int)(3.1415926539999998D * 4096D);
		int dig = 4096;
		int n;
		if( atn1 > dig )
		{
			n = 1;
			atn1 = fixdiv( dig, atn1 );
		}
		else if( atn1 < -dig )
		{
			n = -1;
			atn1 = fixdiv( dig, atn1 );
		}
		else
		{
			n = 0;
		}
		int atn = 0;
		// Continued fraction approximation in 4096 fixed point.
		for( int i = 3; i >= 1; i-- )
		{
			int fix_i = i * 4096;
			int i_sq = fixmul( fix_i, fix_i );
			int i_sq_x = fixmul( i_sq, atn1 );
			int i_sq_x_sq = fixmul( i_sq_x, atn1 );
			int two_i = fixmul( 8192L, fix_i );
			atn = fixdiv( i_sq_x_sq, two_i + dig + atn );
		}
		if( n > 0 )
		{
			return fixdiv( pi, 2L * 4096L ) - fixdiv( atn1, dig + atn );
		}
		if( n < 0 )
		{
			return -fixdiv( pi, 2L * 4096L ) - fixdiv( atn1, dig + atn );
		}
		else
		{
			return fixdiv( atn1, dig + atn );
		}
	}

	static int get_atan2( int y, int x )
	{
		int a = 0;
		int pi = (int)(3.1415926539999998D * 4096D);
		int atn;
		if( x == 0 && y == 0 )
		{
			atn = 0;
		}
		else if( x == 0 )
		{
			if( y > 0 )
			{
				atn = pi / 2;
			}
			else
			{
				atn = -pi / 2;
			}
		}
		else if( y == 0 && x < 0 )
		{
			atn = pi;
		}
		else
		{
			int atn11 = fixdiv( y, x );
			if( y > 0 && x > 0 )
			{
				atn = get_atan( atn11 );
			}
			else if( y > 0 && x < 0 )
			{
				atn = get_atan( atn11 ) + pi;
			}
			else if( y < 0 && x < 0 )
			{
				atn = -(get_atan( -atn11 ) + pi);
			}
			else
			{
				atn = -get_atan( -atn11 );
			}
		}
		return atn;
	}

	static int get_deg( int x, int y, int x2, int y2 )
	{
		int dig = 100;
		int pi = (int)(3.1415926539999998D * 4096D);
		int piDeg = (pi * dig) / 180;
		int rad = get_atan2( y2 - y, x2 - x );
		if( rad < 0 )
		{
			rad = pi * 2 + rad;
		}
		return (rad * dig + piDeg / 2) / piDeg;
	}

	static int fixmul( long nFix1, long nFix2 )
	{
		return (int)((nFix1 * nFix2) / 4096L);
	}

	static int fixdiv( long nFix1, long nFix2 )
	{
		return (int)((nFix1 * 4096L) / nFix2);
	}

	static int get_3d_distance( int x1, int y1, int z1, int x2, int y2, int z2 )
	{
		return get_sqrt( (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2) );
	}

	static int point_in_side( int iCheck_x, int iCheck_y, int iShape_x2, int iShape_y2, int iShape_x1, int iShape_y1 )
	{
		int res = iCheck_x * (iShape_y2 - iShape_y1) + iShape_x2 * (iShape_y1 - iCheck_y) + iShape_x1 * (iCheck_y - iShape_y2);
		if( res > 0 )
		{
			return 1;
		}
		return ((res >= 0) ? 0 : -1);
	}

	static boolean point_in_chk( int iCheck_x, int iCheck_y, int iShape_x[], int iShape_len )
	{
		for( int iLoop = 0; iLoop < iShape_len; iLoop++ )
		{
			if( point_in_side( iCheck_x, iCheck_y, iShape_x[(iLoop * 2)], iShape_x[(iLoop * 2 + 1)], iShape_x[(iLoop * 2 + 2) % (iShape_len * 2)], iShape_x[(iLoop * 2 + 2 + 1) % (iShape_len * 2)] ) == -1 )
			{
				return false;
			}
		}
		return true;
	}

	static void drawStringCenter( String str, int x, int y )
	{
		x = (x * 10) / 15;
		y = (y * 10) / 15;
		off.setFont( font );
		off.drawString( str, x + offwidth, y + offheight + fonty, Graphics.BOTTOM | Graphics.HCENTER );
	}

	static void drawString( String str, int x, int y )
	{
		x = (x * 10) / 15;
		y = (y * 10) / 15;
		off.setFont( font );
		off.drawString( str, x + offwidth, y + offheight + fonty, Graphics.BOTTOM | Graphics.LEFT );
	}

	static void drawRect( int x, int y, int width, int height )
	{
		x = (x * 10) / 15;
		y = (y * 10) / 15;
		width = (width * 10) / 15;
		height = (height * 10) / 15;
		off.drawRect( x + offwidth, y + offheight, width, height );
	}

	static void drawImage( Image img, int x, int y )
	{
		x = (x * 10) / 15;
		y = (y * 10) / 15;
		if( img != null )
		{
			off.drawImage( img, x + offwidth, y + offheight, 0 );
		}
	}

	/**
	 * Draw an image to the screen.
	 * 
	 * @param img
	 *            Image to draw.
	 * @param x
	 *            x pixel position.
	 * @param y
	 *            y pixel position.
	 */
	static void nor_drawImage( Image img, int x, int y )
	{
		if( img != null )
		{
			off.drawImage( img, x + offwidth, y + offheight, 0 );
		}
	}

	static void drawImage( Image img, int x, int y, int sx, int sy, int width, int height )
	{
		if( width == 0 || height == 0 )
		{
			return;
		}
		setClip( x, y, width, height );
		x = (x * 10) / 15;
		y = (y * 10) / 15;
		sx = (sx * 10) / 15;
		sy = (sy * 10) / 15;
		int rx = 0;
		int ry = 0;
		if( x - sx < 0 )
		{
			rx = -14;
		}
		else
		{
			rx = 14;
		}
		if( y - sy < 0 )
		{
			ry = -14;
		}
		else
		{
			ry = 14;
		}
		drawImage( img, (((x - sx) * 15 + rx) / 10), (((y - sy) * 15 + ry) / 10) );
		setClip( 0, 0, 240, 240 );
	}

	static void nor_drawImage( Image img, int x, int y, int sx, int sy, int width, int height )
	{
		if( width == 0 || height == 0 )
		{
			return;
		}
		nor_setClip( x, y, width, height );
		nor_drawImage( img, x - sx, y - sy );
		setClip( 0, 0, 240, 240 );
	}

	static void fillRect( int x, int y, int width, int height )
	{
		x = (x * 10) / 15;
		y = (y * 10) / 15;
		width = (width * 10) / 15;
		height = (height * 10) / 15;
		off.fillRect( x + offwidth, y + offheight, width, height );
	}

	static void nor_fillRect( int x, int y, int width, int height )
	{
		off.fillRect( x + offwidth, y + offheight, width, height );
	}

	static void setColor( int rgb )
	{
		off.setColor( rgb );
	}

	static void setClip( int x, int y, int width, int height )
	{

		x = (x * 10) / 15;
		y = (y * 10) / 15;
		width = (width * 10) / 15;
		height = (height * 10) / 15;
		off.setClip( x + offwidth, y + offheight, width, height );
	}

	static void nor_setClip( int x, int y, int width, int height )
	{
		off.setClip( x + offwidth, y + offheight, width, height );
	}

	static void spr_draw( int ptn, int x, int y, int flip_flg )
	{
		if( flip_flg == 1 )
		{
			if( ptn >= 35 )
			{
				int _ptn = ptn - 35;
				drawImage( pat[35], x, y, _image_ptn_data[_ptn][0] & 0xff, _image_ptn_data[_ptn][1] & 0xff, _image_ptn_data[_ptn][2] & 0xff, _image_ptn_data[_ptn][3] & 0xff );

			}
			else
			{
				drawImage( pat[ptn], x, y );
			}
			return;
		}
		int sx = 0;
		int sy = 0;
		int width = 0;
		int height = 0;
		if( ptn >= 35 )
		{
			int _ptn = ptn - 35;
			width = _image_ptn_data[_ptn][2] & 0xff;
			height = _image_ptn_data[_ptn][3] & 0xff;
		}
		else
		{
			width = pat[ptn].getWidth();
			height = pat[ptn].getHeight();
		}
		int view_port_h = 160;
		if( x < 0 )
		{
			sx += -x;
			width += x;
			x = 0;
		}
		if( x + width > 240 )
		{
			width -= (x + width) - 240;
		}
		if( y < 32 )
		{
			sy += -(y - 32);
			height += y - 32;
			y = 32;
		}
		if( y + height > 32 + view_port_h )
		{
			height -= (y + height) - (32 + view_port_h);
		}
		if( width <= 0 || height <= 0 )
		{
			return;
		}
		if( ptn >= 35 )
		{
			int _ptn = ptn - 35;
			sx += _image_ptn_data[_ptn][0] & 0xff;
			sy += _image_ptn_data[_ptn][1] & 0xff;
			drawImage( pat[35], x, y, sx, sy, width, height );

		}
		else
		{
			drawImage( pat[ptn], x, y, sx, sy, width, height );
		}
	}

	static int RGB( int r, int g, int b )
	{
		return (r << 16) + (g << 8) + b;
	}

	static void num_draw( int num, int x, int y, int dist, int len, boolean is_dot, int base_ptn )
	{
		num_draw_sub( num, x, y, dist, len, is_dot, base_ptn, 0 );
	}

	static void num_draw_sub( int num, int x, int y, int dist, int len, boolean is_dot, int base_ptn, int is_syn )
	{
		int rn = 0;
		int k = 1;
		int _num = num;
		num = abs( num );
		for( int i = 0; i < len; i++ )
		{
			rn = num % 10;
			num /= 10;
			if( rn != 0 || (rn == 0 && (is_dot || num > 0)) || i == 0 )
			{
				spr_draw( base_ptn + rn, x + (len - k) * dist, y, 1 );
			}
			k++;
		}

		if( is_syn == 1 )
		{
			int add_x = 0;
			if( len == 3 )
			{
				add_x = -1;
			}
			else
			{
				if( rn != 1 && _num >= 10 )
				{
					add_x = -2;
				}
				else
				{
					add_x = 0;
				}
			}
			int y_dir = 0;
			if( _num > 0 )
			{
				y_dir = -1;
			}
			else
			{
				y_dir = 1;
			}
			if( _num > 0 )
			{
				spr_draw( 59, x - 4 + add_x, y + 2 + y_dir, 1 );

			}
			else if( _num < 0 )
			{
				spr_draw( 60, x - 4 + add_x, y + 2 + y_dir, 1 );
			}
		}
	}

	static void syn_draw( int mode, int x, int y )
	{
		if( mode > 0 )
		{
			spr_draw( 59, x, y, 1 );
		}
		else if( mode < 0 )
		{
			spr_draw( 60, x, y, 1 );
		}
	}

	static void i3d_copyMatrix( AffineTrans d, AffineTrans m )
	{
		d.m00 = m.m00;
		d.m01 = m.m01;
		d.m02 = m.m02;
		d.m03 = m.m03;
		d.m10 = m.m10;
		d.m11 = m.m11;
		d.m12 = m.m12;
		d.m13 = m.m13;
		d.m20 = m.m20;
		d.m21 = m.m21;
		d.m22 = m.m22;
		d.m23 = m.m23;
	}

	static void i3d_copyVector( Vector3D v1, Vector3D v2 )
	{
		v1.x = v2.x;
		v1.y = v2.y;
		v1.z = v2.z;
	}

	static void i3d_setVector( Vector3D v, int x, int y, int z )
	{
		v.x = x;
		v.y = y;
		v.z = z;
	}

	static void i3d_setCamera( AffineTrans m )
	{
		i3d_copyMatrix( _mcam, m );
	}

	static void i3d_Translate( AffineTrans m, int x, int y, int z )
	{
		m.m03 = x;
		m.m13 = y;
		m.m23 = z;
	}

	static void i3d_RotateX( AffineTrans m, int deg )
	{
		mat_setIdentity( _mw );
		_mw.rotationX( (deg * 4096) / 360 );
		m.mul( _mw );
	}

	static void i3d_RotateY( AffineTrans m, int deg )
	{
		mat_setIdentity( _mw );
		_mw.rotationY( (deg * 4096) / 360 );
		m.mul( _mw );
	}

	static void i3d_RotateZ( AffineTrans m, int deg )
	{
		mat_setIdentity( _mw );
		_mw.rotationZ( (deg * 4096) / 360 );
		m.mul( _mw );
	}

	static void i3d_setCameraRotateV( AffineTrans m, Vector3D v, int deg )
	{
		mat_setIdentity( _mw );
		_mw.setRotation( v, (deg * 4096) / 360 );
		m.mul( _mw );
	}

	static void i3d_Scale( AffineTrans m, int x, int y, int z )
	{
		mat_setIdentity( _mw );
		_mw.m00 = x;
		_mw.m11 = y;
		_mw.m22 = z;
		m.mul( _mw );
	}

//---------------------------------------------------------
//Rendering Polygon model in 3D space
//
//Arguments:
//Figure figure 		model
//AffineTrans world 	Model World Transformation Matrix
//---------------------------------------------------------
static void i3d_reqFigure( AffineTrans world, Figure figure ) {
	i3d_copyMatrix( _mw, _mcam );
	_mw.mul( world );
	_fig_lay.setAffineTrans( _mw );
	setClip(0, 0, 240, 240);

	off3d.renderFigure( figure, 0, 0, _fig_lay, _effect );
}
//---------------------------------------------------------
//render primitive in 3d space
//
//arguments:
//AffineTrans world world transform matrix
//PrimitiveArray pri primitive table
//---------------------------------------------------------
    static void i3d_reqPrimitive(AffineTrans world , PrimitiveArray pri){
        i3d_copyMatrix(_mw,_mcam);
        _mw.mul( world);
        _fig_lay.setAffineTrans( _mw);
        setClip( _clip3d_x, _clip3d_y, _clip3d_width, _clip3d_height);
		setClip(0, 0, 240, 240);
        int[] face = new int[1];
        int[] tex = pri._tex_tbl;
        int[] col = pri._col_tbl;
        if(tex == null){
            tex = new int[1];
        }
        if(col == null){
            col = new int[1];
        }
        off3d.renderPrimitives(_prim_tex, 0, 0, _fig_lay, _effect, pri._type | pri._param, pri._n, pri._ver_tbl, face, tex, col);
    }

// make texture instance from data array
    static void i3d_makeTexture(int no,byte[] a){
        _tex_tbl[no] = new Texture( a, true);
    }
// make action table from data array
    static void i3d_makeActionTable(int no,byte[] a){
        _act_tbl[no] = new ActionTable( a);
    }
// make polygon model instance.
    static void i3d_makeFigure(int no,byte[] a){
        _fig_tbl[no] = new Figure( a);
    }
//create primitive polygon instance.
//
//arguments
//int prim_type 			first PrimitiveArray argument
//int no 			primitive table index
//int prim_num 			third PrimitiveArray argument
//int[] ver 		vertex string
//int texture_type 	texture type
//int[] tex 		Texture Coordinate information / color
    static void i3d_makePrimitive(int prim_type, int no, int prim_num, int[] ver, int texture_type, int[] tex){
        int param = 0;
        switch(texture_type){
        case 0:
            param += 2048;
            break;
        case 1:
            param += 12288;
            break;
        case 2:
            param += 4096;
            break;
        case 3:
            param += 12288;
            break;
        }
        _prim_tbl[no] = new PrimitiveArray( prim_type, param, prim_num);
        int[] ver_t = _prim_tbl[no].getVertexArray();
        for(int i=0 ; i<ver.length ; i++){
            ver_t[i] = ver[i];
        }
        switch(texture_type){
        case 0:
            ver_t = _prim_tbl[no].getColorArray();
            break;
        case 1:
            ver_t = _prim_tbl[no].getTextureCoordArray();
            break;
        case 2:
            ver_t = _prim_tbl[no].getPointSpriteArray();
            break;
        case 3:
            ver_t = _prim_tbl[no].getPointSpriteArray();
            break;
        }
        for(int i=0 ; i<tex.length ; i++){
            ver_t[i] = tex[i];
        }
    }

//measure distance between 2 points in 3D space
//
// Argument:
// Vector3D a first point
// Vector3D b Second point
// 
// return;
// Inter-point distance
	static int i3d_distance(Vector3D a,Vector3D b){
		return get_3d_distance( a.x, a.y, a.z, b.x, b.y, b.z );
	}
//Vector difference calculation (a-b)
//
//Arguments:
//Vector3D a first vector
//Vector3D b Second Vector
//
//Return value: Vector difference (a-b)
    static Vector3D i3d_sub_vector(Vector3D a,Vector3D b){
        Vector3D vReg = new Vector3D();
        vReg.x = a.x - b.x;
        vReg.y = a.y - b.y;
        vReg.z = a.z - b.z;
        return vReg;
    }
//Normal vector calculation
//
//Arguments:
//int[] face_def surface def
//
//Return value: surface normal vector
    static Vector3D i3d_normal_vector(int[] face_def){
        int p1 = face_def[0];
        int p2 = face_def[1];
        int p3 = face_def[2];

		Vector3D vReg1 = new Vector3D(
			_ver_tbl[p3][0] - _ver_tbl[p1][0],
			_ver_tbl[p3][1] - _ver_tbl[p1][1],
			_ver_tbl[p3][2] - _ver_tbl[p1][2]
		);

		Vector3D vReg2 = new Vector3D(
			_ver_tbl[p2][0] - _ver_tbl[p1][0],
			_ver_tbl[p2][1] - _ver_tbl[p1][1],
			_ver_tbl[p2][2] - _ver_tbl[p1][2]
		);

		vReg1.outerProduct( vReg2 );
		if( vReg1.x != 0 || vReg1.y != 0 || vReg1.z != 0 ) vReg1.unit();
		return vReg1;
    }
//Slope direction along the surface
//
//Arguments:
//int[] face_def surface def
//
//return value: unit vector along the surface slope
static Vector3D i3d_g_vector( int[] face_def ){
	//surface normal vector
	Vector3D vNormal = i3d_normal_vector( face_def );
	// Y-axis 1.0 vector
	Vector3D vRegG = new Vector3D( 0, 4096, 0 );
	//horizontal vector on the surface, then the slope vector
	vRegG.outerProduct( vNormal );
	if( vRegG.x != 0 || vRegG.y != 0 || vRegG.z != 0 ) vRegG.unit();
	vRegG.outerProduct( vNormal );
	if( vRegG.x != 0 || vRegG.y != 0 || vRegG.z != 0 ) vRegG.unit();
	return vRegG;
}
//distance between surface and point
//
//Arguments:
//Vector3D v point
//int f_id surface no.
static int i3d_face_distance( Vector3D v, int f_id ){
	//3 point numbers that make up the surface
	int[] face_def = i3d_face_ver3_num( v, f_id );
	//point on a surface
	Vector3D vReg1 = new Vector3D(
			_ver_tbl[ face_def[0] ][0],
			_ver_tbl[ face_def[0] ][1],
			_ver_tbl[ face_def[0] ][2]
		);
	//surface normal vector
	Vector3D vNormal = i3d_normal_vector( face_def );
	//signed distance along the normal
	int dist = Vector3D.innerProduct( i3d_sub_vector( v, vReg1 ), vNormal );
	return -( dist / 4096 );
}
//calculate intersection with surface of vertical line from point
//
//Arguments:
//Vector3D v point
//int f_id surface no.
//
//return value: intersection point
static Vector3D i3d_cross_pos( Vector3D v, int f_id ){
	//3 point numbers that make up the surface
	int[] face_def = i3d_face_ver3_num( v, f_id );

	Vector3D vReg1 = new Vector3D( 0, 0, 0 );

	//surface normal vector
	Vector3D vNormal = i3d_normal_vector( face_def );

	//point on a surface
	int p1 = face_def[0];  //Surface vertices ID
	Vector3D vSurface = new Vector3D(
			_ver_tbl[ p1 ][0] - v.x,
			_ver_tbl[ p1 ][1] - v.y,
			_ver_tbl[ p1 ][2] - v.z
		);
	Vector3D vDown = new Vector3D( 0, -4096, 0 );
	int c = fixdiv( Vector3D.innerProduct( vSurface, vNormal ), Vector3D.innerProduct( vDown, vNormal ) );
	vReg1.x = v.x + fixmul( vDown.x, c );
	vReg1.y = v.y + fixmul( vDown.y, c );
	vReg1.z = v.z + fixmul( vDown.z, c );
	return vReg1;
}
//Intersection of a circle of radius a around the origin
//and a circle of radius c around (b, 0)
//arguments:
//int a first radius
//int b distance between the centers
//int c second radius
//
//return value: coordinate of the intersection point
static Vector3D i3d_cross_circle( int a, int b, int c ){
	int x = (  a * a - c * c + b * b ) / ( b * 2 );
	int y = get_sqrt( a * a - x * x );
	return new Vector3D( x, y, 0 );
}
//map a triangle in 3D space to 2D scan coordinates
//
//Arguments:
//Vector3D a 3D coordinates 1
//Vector3D b 3D coordinates 2
//Vector3D c 3D coordinates 3
//
//return value: each vertex coordinate
static int[][] i3d_chg_scan_triangle( Vector3D a, Vector3D b, Vector3D c ){
	int a1 = i3d_distance( a, b );
	int a2 = i3d_distance( b, c );
	int a3 = i3d_distance( c, a );
	Vector3D vTri = i3d_cross_circle( a3, a2, a1 );
	int[][] vReg = new int[3][2];
	vReg[0][0] = vTri.x;
	vReg[0][1] = 0;
	vReg[1][0] = a2;
	vReg[1][1] = vTri.y;
	vReg[2][0] = 0;
	vReg[2][1] = vTri.y;
	return vReg;
}
//Texture coordinates of a point on a surface
//
//Arguments:
//Vector3D v coordinates
//int f_id surface no.
//
//return value: Texture coordinate information
static Vector3D i3d_pos_uv( Vector3D v, int f_id ){
	//3 point numbers that make up the surface
	int[] face_def = i3d_face_ver3_num( v, f_id );

	//surface vertices ID
	int v1_id = face_def[0];
	int v2_id = face_def[1];
	int v3_id = face_def[2];

	//vertex coordinates
	Vector3D v1 = new Vector3D( _ver_tbl[ v1_id ][0], _ver_tbl[ v1_id ][1], _ver_tbl[ v1_id ][2] );
	Vector3D v2 = new Vector3D( _ver_tbl[ v2_id ][0], _ver_tbl[ v2_id ][1], _ver_tbl[ v2_id ][2] );
	Vector3D v3 = new Vector3D( _ver_tbl[ v3_id ][0], _ver_tbl[ v3_id ][1], _ver_tbl[ v3_id ][2] );

	//Convert triangular coordinates.
	int[][] face_def2d = i3d_chg_scan_triangle( v1, v2, v3 );

	//Texture coordinate information
	int[][] uvReg = new int[3][2];

	//point on a surface
	Vector3D vCross = i3d_cross_pos( v, f_id );

	//2D coordinates of the intersection point
	int[][] cross2d = i3d_chg_scan_triangle( vCross, v2, v3 );

	//surface reverse flag
	int bR = 0;
	//If reverse, set texture uvReg to reverse
	if( face_def[3] == 1 ) bR = 2;

	//texture coordinates of the triangle
	for( int xy = 0; xy < 3; xy++ ){
		uvReg[xy][0] = _hit_tex_tbl[ _hit_tex_idx_tbl[f_id] ][(xy+bR)%4][0];
		uvReg[xy][1] = _hit_tex_tbl[ _hit_tex_idx_tbl[f_id] ][(xy+bR)%4][1];
	}
	//scan line through the intersection point
	int top = cross2d[0][0];
	int lineVal = cross2d[0][1] + face_def2d[1][1] - cross2d[1][1];
	int topLen = face_def2d[1][1];
	int leftX = face_def2d[0][0] + ( face_def2d[1][0] - face_def2d[0][0] ) * lineVal / topLen;
	int rightX = face_def2d[0][0] + ( face_def2d[2][0] - face_def2d[0][0] ) * lineVal / topLen;
	int leftU = uvReg[0][0] + ( uvReg[1][0] - uvReg[0][0] ) * lineVal / topLen;
	int leftV = uvReg[0][1] + ( uvReg[1][1] - uvReg[0][1] ) * lineVal / topLen;
	int rightU = uvReg[0][0] + ( uvReg[2][0] - uvReg[0][0] ) * lineVal / topLen;
	int rightV = uvReg[0][1] + ( uvReg[2][1] - uvReg[0][1] ) * lineVal / topLen;
	// interpolate texture information based on ratio of line width and horizontal length
	int X = abs( rightX - leftX );
	if( X == 0 ) X = 1;
	int u = leftU + ( rightU - leftU ) * abs( top - leftX ) / X;
	int vv = leftV + ( rightV - leftV ) * abs( top - leftX ) / X;
	//return texture coordinate information
	return new Vector3D( u, vv, 0 );
}
//get the vertex numbers of the triangle of a surface that contains a point
//
//arguments:
//Vector3D v coordinates
//int f_id surface no.
//
//return value: 3 vertex numbers and reverse flag
static int[] i3d_face_ver3_num( Vector3D v, int f_id ){
	//XZ coordinates of the first triangle
	int[] vReg = new int[12];

	//surface assignment information
	int[] face_def = new int[4];

	if( _face_tbl[f_id][0] == 3 ){
		for( int vz = 0; vz < 3; vz++ ){
			face_def[vz] = _face_tbl[f_id][vz+1];
		}
		face_def[3] = 0;
	}else{
	int nReg = 0; //number of data

	for( int i = 0; i < 3; i++ ){
		int p = _face_tbl[f_id][i+1];
		vReg[nReg++] = _ver_tbl[p][0];
		vReg[nReg++] = _ver_tbl[p][2];
	}
	//XZ 2D coordinate comparison
	if( point_in_chk( v.x, v.z, vReg, 3 ) ){
			for( int z = 0; z < 3; z++ ){
				face_def[z] = _face_tbl[f_id][z+1];
			}
			face_def[3] = 0;
	}else{
		for( int c = 0; c < 2; c++ ){
			face_def[c] = _face_tbl[f_id][c+3];
		}
		face_def[2] = _face_tbl[f_id][1];
		face_def[3] = 1;
	}
	}
	return face_def;
}
//intersection between line and sphere
//argument:
//Vector3D v0 starting point
//Vector3D v1 end point
//int r radius
//
//return value: true intersection false non-intersection
boolean i3d_hit_line_sphere( Vector3D v0, Vector3D v1, int r ){
	//start direction vector
	Vector3D vPos = new Vector3D( v0.x, v0.y, v0.z );

	//start position distance
	int s = get_3d_distance( 0, 0, 0, v0.x, v0.y, v0.z );
	//end position distance
	int e = get_3d_distance( 0, 0, 0, v1.x, v1.y, v1.z );
	if( e <= r ) return true;
	if( i3d_distance( v0, v1 ) <= r ) return true;
	//normalization
	if( vPos.x != 0 || vPos.y != 0 || vPos.z != 0 ){
		vPos.unit();
	}
	//projection of the end point onto the start direction
	int c = vPos.innerProduct( v1 );
	if( c > 0 ){
		c = c / 4096;
		//calculate the minimum distance
		if( get_sqrt( e * e - c * c ) <= r ){
			//line width region check
			if( s >= c ) return true;
		}
	}
	return false;
}
//perspective transformation
//arguments:
//Vector3D v 3D coordinates
void chg_3Dvector_2Dxy( Vector3D v ){
	//transform into camera space
	set_transform( _mcam, v );
	//when v.z values 0
	if( v.z == 0 ) v.z = 1;
	//project to screen coordinates
	v.x = (v.x * 320 / v.z) + 120;
	v.y = (v.y * 160 * 2 / v.z) + 113;
}

//------------------------------------
static void mat_setIdentity(AffineTrans af) {
//---------------------------------------
	af.m00 = af.m11 = af.m22 = 0x1000;
	af.m01 = af.m02 = af.m03 =
	af.m10 = af.m12 = af.m13 =
	af.m20 = af.m21 = af.m23 = 0;
}
//-------------------------------------------------------
static void set_pers( int near, int far, int angle ) {
//-------------------------------------------------------
	_fig_lay.setPerspective(near, far, angle+angle/15);
}

//--------------------------------------------------------------
static void set_transform( AffineTrans mat, Vector3D v ) {
//--------------------------------------------------------------
	Vector3D w = mat.transform( v );
	v.x = w.x;
	v.y = w.y;
	v.z = w.z;
}

//-----------------------------------------
static void set_enableLight( boolean flg ) {
//-----------------------------------------
	if ( flg ) {
		_effect.setLight( _light );
	} else {
        _effect.setLight( null );
	}
}

//-----------------------------------------
static void set_setClipRect3D( int x, int y, int w, int h ) {
//-----------------------------------------
	_clip3d_x = x - offwidth;
	_clip3d_y = y - offheight;
	_clip3d_width = w;
	_clip3d_height = h;
}

//-------------------------------------------------------------------------
static void set_lookAt( AffineTrans mCam, Vector3D vCamPos, Vector3D vTarget, Vector3D vUp ) {
//-------------------------------------------------------------------------
	mCam.lookAt( 
		vCamPos, 
		new Vector3D( vTarget.x-vCamPos.x, vTarget.y-vCamPos.y, vTarget.z-vCamPos.z ), 
		vUp 
		);
}

//-------------------------------------------------------------------------
static void set_setScreenCenter( int x, int y ) {
//-------------------------------------------------------------------------
	_fig_lay.setCenter(x, y);
}
//-------------------------------------------------------------------------
static void set_setScreenCenter2( int x, int y ) {
//-------------------------------------------------------------------------
	_fig_lay.setCenter(offwidth + (x / 2), offheight + (y / 2));
}
//-------------------------------------------------------------------------
static void set_setPrimitiveTextureArray( Texture texture ) {
//-------------------------------------------------------------------------
	_prim_tex = texture;
}
	
//-----------------------------
	//constructor
//-----------------------------
	golf3dCanvas(){
//-----------------------------

		setCommandListener( commandListener );

		width = getWidth();
		height = getHeight();

		offwidth = (width - 160) / 2;//centering
		offheight = (height - 160) / 2;//centering

		srnd_num = 13;
		_first_fill_cnt = 2;
		_back_fill_cnt = 3; // fill the background 3 times before drawing
		aPre = new AudioPresenter();

		snd_init();			

		_thread = new Thread( this );
		_thread.start();
	}
	
//--------------------------------
	// thread loop
//--------------------------------
	public void run(){
	
		long time;
		int wait;
		int limit_speed;
		_net_lock_flg = false;

		while( true ){
		try{
			if( err_flg != 0 ){
				repaint();
				sleep( 100 );
				return;
			} else {
				limit_speed = 80;
			}

			game_mode_chg( 0 );
			base_data_load();//load base data
			base_data_make();//base data generation
			game_init();//game permanent variable initialization

			_menu_num = 0;
			golf_menu_init();
			game_mode_chg( 1 );

			//メインループ
			do {
				if( _game_mode == 4 ){
					pat[7] = null;
					
					//キャラデータ解放
					chara_free();
					
					//マップ データ ロード
					map_data_load();
					//マップ データ 作成
					map_data_make();
					map_init();

					_all_view_auto_flg = true;
					_all_view_auto_timer = 0;
					game_mode_chg( 5 );
				}
				time = System.currentTimeMillis();//get the current time
				paint_exec();//screen update 

				if ( System.currentTimeMillis()  >= time  ) {
					wait = limit_speed;
					if ( _game_mode == 10 || _game_mode == 11 ) {
						wait = 50;//fixed frame time in these modes
					}
					while ( System.currentTimeMillis() < (time+wait) ) {
						sleep( 0 );
					};
				}
					
			}  while( terminate_flg == false );
		} catch(Exception e){
		}
		if( terminate_flg ) break;//while
		}//while
		
		_parent.destroyApp(false);
		_parent.notifyDestroyed(); 
	}
	
//-----------------------------------
	//repain method
	//Arguments:
	//Graphics g: canvas object
//-----------------------------------
	public void paint(Graphics g){
		// only the frame that paint_exec asks for: a host repaint must not run a frame twice
		if ( _paint_flg == 0 || paint_flg != 0 ) return;

		if ( _back_fill_cnt > 0 ) {
			off = g;
			setColor(0);
			off.fillRect( 0, 0, width, height );
			
			_back_fill_cnt--;
		} else {
			paint_sub( g );
		}
		
		paint_flg = 1;
	}
	
//-----------------------------------
	//paint method 2
	//arguments:
	//Graphics g canvas object
//-----------------------------------
	public void paint_sub(Graphics g)
	{
		off = g;

		off3d.bind(g);

		if ( _disp_refresh_cnt > 0 ) {
			_game_paint_flg = true;
			_ckpt_paint_flg = true;//Checkpoint drawing flag
			_disp_refresh_cnt--;
			_first_fill_cnt = 1;
		}

		if ( _first_fill_cnt > 0 ) {
			setColor(0);
			off.fillRect( 0, 0, width, height );
		
			_first_fill_cnt--;
		}

		game_main();

		_sysTim++;

		off3d.release(g);

	}
	
//---------------------------------
	//screen update process
//---------------------------------
	public void paint_exec(){
		int i;
		
		i = (int)( System.currentTimeMillis() % 10 );
		while( i-- != 0 ){
			srnd();//calculate random number
		}

		process_key_proc();// key event process

		_paint_flg++;
		paint_flg = 0;
		
		// window update request
		_p_left = 240;
		_p_top = 240;
		_p_right = 0;
		_p_bottom = 0;
		if ( _disp_refresh_cnt > 0 || _option_in == true ) {
			set_paint_rect(0, 0, 240, 240);
		}
		int old_game_mode = _game_mode;
		boolean old_option_in = _option_in;
		if ( _back_fill_cnt > 0 ) {
			repaint();
		} else {
			repaint( 0+offwidth, 0+offheight, 240, 240 );
		}
		//wait to finish the process of paint method
		while ( paint_flg == 0 ) {
			sleep( 0 );
		}
		paint_flg = 0;
		_paint_flg--;
		boolean nodraw = false;
		if ( (_game_mode == old_game_mode+1) && 
			 (_game_mode == 10 || _game_mode == 11) ) {
			nodraw = true;
		}
		if ( (old_game_mode != _game_mode && !nodraw) || old_option_in != _option_in ) {
			//update next frame
			_disp_refresh_cnt = 1;
		}
	}

	void set_paint_rect(int left, int top, int right, int bottom) {
		if ( left < _p_left ) {_p_left = left;}
		if ( top < _p_top ) {_p_top = top;}
		if ( right > _p_right ) {_p_right = right;}
		if ( bottom > _p_bottom ) {_p_bottom = bottom;}
	}
	
//---------------------------------
	//Display menu of title screen 
//---------------------------------
	void title_soft_menu(){
		if( _game_mode == 1 && _menu_num != 0 ){
			setSoftLabel( 1, SOFT_LABEL_BACK );
			if ( (_joyTrg & 0x8000) != 0 ) {
				ret_menu();
			}
		} else {
			setSoftLabel( 1, null );
		}
	}

//---------------------------------
	// game screen menu display
//---------------------------------
	void game_soft_menu(){
		setSoftLabel( 2, null );
		if ( _game_mode == 8 || _game_mode == 9 ) {// club selection
			setSoftLabel( 1, SOFT_LABEL_BACK );
			if ( (_joyTrg & 0x8000) != 0 ) {
				_game_mode--;
				if ( _game_mode == 8 ) {
					//もし、パタ ーなら クラ ブ選択 スキ ップ
					if ( _club_num >= 8 ) {
						_game_mode--;
					}
				}
				_select_point_cur_timer = 0;
				_ckpt_paint_flg = true;//チェ ポイ ント変 更
				return;
			}
		}else{
				if ( _option_in == false && _game_mode == 7 ) {// ショ ット
					setSoftLabel( 1, SOFT_LABEL_MENU );
					if ( (_joyTrg & 0x8000) != 0 ) {
						_menu_num = 5;
						golf_menu_init();
						_option_in = true;
						return;
					}
				} else if ( _option_in == true && _menu_num != 9 ) { //in the options menu
					setSoftLabel( 1, SOFT_LABEL_BACK );
					if ( (_joyTrg & 0x8000) != 0 ) {
						if ( _menu_num == 5 ) {// Options
							_option_in = false;
							_ckpt_paint_flg = true;
						} else {
							ret_menu();
						}
						return;
					}
				} else {
					setSoftLabel( 1, null );
				}
		}
		
		if ( _option_in == false ){
			if ( (_joyTrg & 0x20000) != 0 || (_joyTrg & 16416) != 0 ) {// All View Mode
				if ( _game_mode == 7 || _game_mode == 25 ) {// shot mode
					if ( (_joyTrg & 0x20000) != 0 ) {
						if ( _game_mode == 25 ) {
							_old_game_mode = 7;//shot mode
						} else {
							_old_game_mode = _game_mode;
						}
						game_mode_all_view_init();
						game_mode_chg( 22 );//モー チ ェン ジ
						return;
					}
				} else if ( _game_mode == 22 ) {// All view mode
					game_mode_chg( _old_game_mode );//view mode change
					return;
				}
			}
			if ( (_joyTrg & 0x40000) != 0 || (_joyTrg & 16416) != 0 ) {// View Mode
				if ( _game_mode == 7 ) {
					if ( (_joyTrg & 0x40000) != 0 ) {
						_old_game_mode = _game_mode;
						game_mode_view_init();
						game_mode_chg( 23 );//モー ドチェ ンジ
						return;
					}
				} else if ( _game_mode == 23 ) {// view mode
					i3d_copyVector( _vCamera, _scam );
					game_mode_chg( _old_game_mode );//view mode change
					return;
				}
			}
		}
	}


	void game_init( ){
		set_enableLight(true);
		mat_setIdentity(_identity_matrix);
		Vector3D camPos = new Vector3D(0, 0, 1000);
		Vector3D lookTarget	= new Vector3D(0, 0, 0);
		set_lookAt(_mWindCamera, camPos, lookTarget, _vUp);
	}

	void map_init(){
		_ball_x = _st_x;
		_ball_z = _st_z;
		_ball_y = get_hi(_ball_x, _ball_z);
		_player_x = _ball_x;
		_player_z = _ball_z;
		set_enableLight(true);
		_act_timer = 0;
		_club_num = 0;
		_shot_cnt = 0;
		_putt_cnt = 0;
		club_set();
		kumo_init();
		game_mode_chg(5);
	}

	void game_main(){
		boolean allViewFlag = false;
		_disp_score_flg = false;

		try {
			if (_game_mode >= 5) {
				set_ball_data();
				_player_high = get_hi(_player_x, _player_z);
			}
			if (_option_in) {
				golf_menu();
				game_soft_menu();
				return;
			} else {
				_make_menu_back_flg = false;
				switch (_game_mode) {
					case 1:
						snd_req(3);
						golf_menu();
						title_soft_menu();
						break;

					case 2:
						snd_req(3);
						if(_char_sel_vec == 0){
							if((_joyCnter & 0x1010)!=0){
								_char_sel_vec = 1;
							}
							if((_joyCnter & 0x2040)!=0){
								_char_sel_vec = 2;
							}
						}

						if(_char_sel_vec == 1){
							_char_sel_deg = (_char_sel_deg + 20) % 360;
							if(_char_sel_deg == 270 || _char_sel_deg == 150){
								_char_sel_vec = 0;
							}
						}
						if(_char_sel_vec == 2){
							_char_sel_deg = (_char_sel_deg - 20 + 360) % 360;
							if(_char_sel_deg == 270 || _char_sel_deg == 150){
								_char_sel_vec = 0;
							}
						}

						if((_joyTrg & 0x4020) != 0){
							if(_char_sel_vec == 0 ){
								_char_num	= 0;
								if(_char_sel_deg == 150){
									_char_num	= 1;
								}
								snd_stop();

								game_mode_chg(3);
							}
						}
						break;

					case 3:
						if ((_act_timer / (0x3 << 16)) == (shot_frame[0][2] / (0x3 << 16))) {
							snd_req(9);
						}
						if (_act_timer >= (shot_frame[0][3])) {
							_act_timer = shot_frame[0][3];
							_not_flip_cnt = 1;
							game_mode_chg(4);
							snd_stop();
						}
						break;

					case 5:
						set_player_data();
						_ball_point_x = 0;
						_ball_point_y = 0;
						game_mode_chg(6);
					case 6:
						_act_timer = 0;
						_gage_timer = 0;
						_gage_pow = 0;
						_gage_pos = 0;
						_tree_hit_flg = false;
						if (_all_view_auto_flg) {
							game_mode_all_view_init();
							_all_view_hi = 15000;
							_all_view_rx = 10 * 2;
							_not_flip_cnt = 1;
							game_mode_chg(24);
							_all_view_auto_mode = 0;
						} else {
							game_mode_chg(7);
						}
						_all_view_auto_flg = false;

						_green_chara_disp = true;
						_ckpt_paint_flg = true;
					case 7:
						for (int idx = 0; idx < 3; idx++) {
							_save_ball_ver_num_tbl[idx] = _ball_ver_num_tbl[idx];
						}
						_pers = 40;
						_next_pers = 40;
						_s_ball_hit_atr = _ball_hit_atr;
						club_ctrl(1030, 2312, 4112, 8256);
						set_shot_select_camera();
						if ((_joyTrg & 0x4020) != 0) {
							if (_club_num < 8) {
								_select_point_cur_timer = 0;
								game_mode_chg(8);
							} else {
								game_mode_chg(9);
							}
						}
						break;

					case 8:
						if ((_joyTrg & 0x4020) != 0) {
							game_mode_chg(9);
						}
						_ckpt_paint_atr_flg = true;
						break;

					case 9:
						if ((_joyTrg & 0x4020) != 0) {
							_view_chg_mode = 0;
							_shot_end_timer = 0;
							_map_over_flg = false;
							System.gc();
							game_mode_chg(10);
						}
						_ckpt_paint_flg = true;
						break;

					case 10:
						if ((_joyTrg & 0x4020) != 0) {
							if (_gage_timer <= 120) {
								_gage_pow = _gage_timer;
							} else if (_gage_timer <= 240) {
								_gage_pow = 240 - _gage_timer;
							} else {
								_gage_pow = 0;
							}
							_gage_pow = _gage_pow * 100 / 120;

							if (_gage_pow > 0) {
								game_mode_chg(11);
							}
						}
						if (_gage_timer >= 255) {
							_gage_timer = 0;
							game_mode_chg(6);
						}
						_ckpt_paint_pow_flg = true;
						_ckpt_paint_gage_flg = true;
						break;

					case 11:
						if ((_club_num >= 8) || ((_joyTrg & 0x4020) != 0) || (_gage_timer >= 255)) {
							if (_gage_timer < 120) {
								_gage_pos = _gage_timer;
							} else {
								_gage_pos = 240 - _gage_timer;
							}
							int shotPow = _gage_pow;
							int spotLimit = (_club_spot_center * 5) / 2;
							if (abs(_gage_pos) <= spotLimit) {
								shotPow -= (abs(_gage_pos) / 5 * 5);
							}
							if ((_club_num < 8 && abs(_gage_pos) > spotLimit && shotPow > 3)) {
								shotPow = 3;
							}
							if (_club_num < 8 && shotPow < 3) {
								shotPow = 3;
							}
							if (_club_num >= 8) {
								int spread = (shotPow * (100 - chara_data[_char_num][4])) / 100;
								if (spread != 0) {
									shotPow += ((srnd() % (spread * 2)) - spread);
									if (shotPow == 0) {
										shotPow = 1;
									}
								}
							}
							int spinRate = chara_data[_char_num][5];
							_club_deg += ((_ball_point_y * 5 * spinRate) / 100);
							_club_deg += get_atr_deg();
							if (_club_deg < 10) {
								_club_deg = 10;
							}
							if (_club_num >= 8) {
								_club_deg = 0;
							}
							_save_shot_r = _club_r * shotPow / 100;
							if (shotPow > 0 && _save_shot_r == 0) {
								_save_shot_r = 1;
							}
							int flightDist = YARDtoLWM(get_ball_pow(_save_shot_r, _club_deg, _ball_hit_atr));
							int horizLen = flightDist * get_cos(_club_deg) / (1 << 12);
							_ball_spd_x = (horizLen * get_cos(_shot_deg) / (1 << 12));
							_ball_spd_z = (-horizLen * get_sin(_shot_deg) / (1 << 12));
							_ball_spd_y = (flightDist * get_sin(_club_deg) / (1 << 12));
							_fade_spd = 0;
							_spin_korogari_cnt = 0;
							if (_club_num >= 8) {
								_shot_state = 1;
							} else if (shotPow == 100) {
								_shot_state = 0;
							} else if (abs(_gage_pos) <= spotLimit) {
								_shot_state = 1;
							} else {
								_shot_state = 2;
								snd_req(0);
							}
							_shot_state_timer = 0;
							move_ball_point_cnt = 0;
							game_mode_chg(12);
						}
						_ckpt_paint_gage_flg = true;
						break;
					case 12:
						if (_act_timer >= shot_frame[0 + (_club_type / 2)][2]) {
							if (_club_num < 8) {
								snd_req(9);
							} else {
								snd_req(6);
							}
							_act_timer = shot_frame[0 + (_club_type / 2)][2];
							if (_ball_spd_x == 0 && _ball_spd_y == 0 && _ball_spd_z == 0) {
								game_mode_chg(5);
							} else {
								i3d_copyVector(_scam, _vCamera);
								_water_sx = _ball_x;
								_water_sz = _ball_z;
								game_mode_chg(13);
								_shot_cnt++;
								_ckpt_paint_shot_flg = true;
								if (_ball_hit_atr == 3) {
									_putt_cnt++;
								}
							}
						}
						break;

					case 13:
						{
							shot_move();
							_vLook.x = _ball_x;
							_vLook.y = ((_ball_y * 3 / 2 + _ball_high) / 2);
							_vLook.z = _ball_z;
							_ckpt_paint_rest_flg = true;
						}
						break;

					case 14:
						if (_shot_end_timer == 8) {
							if (_ball_hit_atr == 7
								|| _ball_hit_atr == 1) {
								_shot_cnt++;
								if (_ball_hit_atr == 1) {
									_ball_x = _water_sx;
									_ball_z = _water_sz;
								} else {
									_ball_x = _player_x;
									_ball_z = _player_z;
								}
								_ball_y = get_hi(_ball_x, _ball_z);
								_not_flip_cnt = 1;
							}
							if (_shot_cnt >= (_par * 3)) {
								_shot_cnt = (_par * 3);
								clear_anim_init();
								_not_flip_cnt = 1;
								_ckpt_paint_flg = true;
							} else {
								game_mode_chg(5);
							}
						}
						break;

					case 15:
						{
							int camX, camY, camZ;

							i3d_setVector(_vLook,
									_player_x,
									_player_high + 0 + 30 + 40,
									_player_z);

							// camera swings round the player while pulling in
							int camAngleBase = 60;
							int camAngleOff = camAngleBase * 1;
							int anim_deg = _clear_anim_timer * 4;
							if (anim_deg > 90) {
								anim_deg = 90;
							}
							int swing_deg = (camAngleBase * get_sin(anim_deg) / (1 << 12));
							int	pull_dist = (1500 * get_cos(anim_deg) / (1 << 12));
							camX = _player_x + (700 + pull_dist) * get_cos((_shot_deg - camAngleOff + swing_deg + 180) % 360) / (1 << 12);
							camY = _player_high + 0 + 30 + 40 + pull_dist / 5;
							camZ = _player_z - (700 + pull_dist) * get_sin((_shot_deg - camAngleOff + swing_deg + 180) % 360) / (1 << 12);
							i3d_setVector(_vCamera, camX, camY, camZ);

							int	chara_no = _char_num * 2;
							if (_shot_cnt > _par) {
								chara_no += 1;
							}
							if (swing_deg == camAngleOff) {
								_act_timer += 0x3 << 16;
								if (_act_timer > shot_frame[0 + chara_no / 2][3]) {
									_act_timer = shot_frame[0 + chara_no / 2][3];
								}
							}
							if (_clear_anim_timer == 20) {
								if (_shot_cnt <= _par) {
									snd_req(5);
								} else {
									snd_req(7);
								}
							}
							if (_clear_anim_timer == 50) {
								game_mode_chg(16);
							}
							_clear_anim_timer++;
						}
						break;
					case 17:
						if ((_joyTrg & 0x4020) != 0) {
							data_work[10 + _hole] = (byte) (_shot_cnt & 0xff);
							data_work[28 + _hole] = (byte) (_putt_cnt & 0xff);
							_hole++;
							if (_hole == 18) {
								game_mode_chg(19);
							} else {
								data_work[6] = 1;
								data_work[3] = (byte) (_char_num);
								data_work[5] = (byte) (_hole);
								set_base_data(0, data_work.length);
								game_mode_chg(19);
							}
						}
						break;

					case 18:
						golf_menu();
						break;

					case 19:
						if ((_joyTrg & 0x4020) != 0) {
							snd_stop();
							if (_hole == 18) {
								int savedScore = data_work[8] & 0xff;
								if (_s_gscr < savedScore) {
									_s_oldscr = savedScore;
									data_work[8] = (byte) _s_gscr;
									set_base_data(8, 1);
									for (int copyIdx = 0; copyIdx < 18; copyIdx++) {
										data_work[240 + copyIdx] = data_work[10 + copyIdx];
										data_work[258 + copyIdx] = data_work[28 + copyIdx];
									}
									set_base_data(240, 18 + 6 + 6 + 6);
									_act_timer = 0;
									_best_score_anim_timer = 0;
									_game_mode = 20;
									snd_req(5);
								} else {
									_not_flip_cnt = 1;
									_game_mode = 21;
								}
							} else {
								_not_flip_cnt = 1;
								game_mode_chg(4);
							}
						}
						break;

					case 20:
						{
							_best_score_anim_timer++;
							if (_best_score_anim_timer > 11) {
								_act_timer += 0x3 << 16;
							}
							int	chara_no = _char_num * 2;
							if (_act_timer > shot_frame[0 + (chara_no / 2)][3]) {
								_act_timer = shot_frame[0 + (chara_no) / 2][3];
								if ((_joyTrg & 0x4020) != 0) {
									_not_flip_cnt = 1;
									game_mode_chg(19);
								}
							}
						}
						break;
					case 21:
						game_mode_chg(1);
						_menu_num = 0;
						golf_menu_init();
						num_image_make(0);
						break;
					case 22:
						club_ctrl(2, 8, 4112, 8256);
						game_mode_all_view();
						allViewFlag = true;
						break;
					case 23:
						club_ctrl(2, 8, 0, 0);
						game_mode_view();
						break;
					case 24:
						game_mode_all_view();
						allViewFlag = true;
						if ((_joyTrg & 0x4020) != 0) {
							set_shot_select_camera();
							_all_view_ry = 0;
							if (_hole == 0) {
								game_mode_chg(25);
							} else {
								game_mode_chg(7);
							}
						}
						break;
					case 25:
						if (_joyTrg != 0) {
							game_mode_chg(7);
						}
						break;
				}
			if(_game_mode == 3){
				_act_timer += 0x3 << 16;
			}
			if(_game_mode == 10 || _game_mode == 11){
				_gage_timer += 5;			//ゲージのスピード調整
			}
			if(_game_mode == 12 || _game_mode == 13){
				_act_timer += 0x3 << 16;
				if(_act_timer >= shot_frame[0 + (_club_type/2)][3]){
					_act_timer = shot_frame[0 + (_club_type/2)][3];
				}
			}
			}
		}catch (Exception e) {
		}

		try {
			if (_not_flip_cnt > 0) {
				_not_flip_cnt--;
			} else if (_game_mode == 0 || _game_mode == 4) {
				load_msg_disp();
			} else if (_game_mode == 1 || _game_mode == 18) {
				// menu screens draw nothing here
			} else if (_game_mode == 19) {
				disp_score();
			} else if ((_game_mode == 10 || _game_mode == 11)
				&& !_game_paint_flg) {
				ckpt_paint();
				_ckpt_paint_flg = false;
			} else {
				set_setClipRect3D(0 + offwidth, 0 + offheight, 240, 240);
				set_setScreenCenter(0 + offwidth + 80, 0 + offheight + 75);

				if (_game_mode == 20) {
					best_score_paint();
				} else if (_game_mode == 2 || _game_mode == 3) {
					chara_sel_paint();
				} else {
					if (_game_mode == 7 || _game_mode == 8 || _game_mode == 9) {
						if (((_joyTrg & 0x80) != 0)
							|| ((_joyTrg & 0x200) != 0)) {
							_green_chara_disp = !_green_chara_disp;
						}
					}
					set_setClipRect3D(0 + offwidth, 0 + offheight + 32, 240, 160);

					if (allViewFlag == false) {
						set_lookAt(_mCamera, _vCamera, _vLook, _vUp);
						i3d_setCamera(_mCamera);
					}
					set_ball_data();

					setColor(RGB(10, 110, 210));
					fillRect(0, 32, 240, 160);

					if (!(_game_mode == 22 || _game_mode == 24)
						|| (_game_mode == 24
						&& _all_view_auto_timer > 72)) {
						kumo_draw();
					}

					game_paint();
					if (_game_mode == 14) {
						dlg_paint();
					}
					ckpt_paint();
					_ckpt_paint_flg = false;
					ckpt_paint2();

					if ((_game_mode == 25)) {
						setColor(0xffffff);
						drawStringCenter(STR_ALL_MAP_KEY, 120, 85);
						drawStringCenter(STR_ALL_MAP_KEY2, 120, 110);
						drawStringCenter(STR_ALL_MAP_KEY3, 120, 135);
					}
				}
			}
		} catch (Exception e) {
		}

		if (_game_mode >= 5) {
			game_soft_menu();
		}

		del_menu_back();
		if (!_disp_score_flg) {
			if (pat[18] != null) {
				pat[18] = null;
				System.gc();
			}
		}
	}


	void chara_sel_paint()
	{
		spr_draw( 7,  0,  0,1);

		if(_char_sel_deg==270||_char_sel_deg==150)
		{
		  final int c=(_char_sel_deg==150&&_char_sel_deg!=270?1:0);
		  {
			final int z=1;

			spr_draw(chara_data[c][0],16 + z ,37 + z ,1);
			spr_draw(chara_data[c][1],120,30,1);
			setColor(RGB(255 ,0 ,0));
		   
			// status bars, shown at a minimum width below 80
			for(int i=0;i<4;i++)
			{
			  final int y=(i<3?1:0);
			  if(chara_data[c][2+i]<80)fillRect (84 ,191 + i * 11 + y ,144 * 80 / 100 ,5);
			  else					   fillRect (84 ,191 + i * 11 + y ,144 * chara_data[c][2+i] / 100 ,5);
		    }
		  }
		}

			

		set_enableLight(true);
		{
			set_pers(100,30000,1024);
			i3d_setVector(_vCamera,0,70,200);
			i3d_setVector(_vLook,0,0,-100);
			set_lookAt(_mCamera,_vCamera,_vLook,_vUp);
			i3d_setCamera(_mCamera);
		
			int fig3_x=100 * get_cos(_char_sel_deg) / 4096;
			int fig3_z=-(100 * get_sin(_char_sel_deg) / 4096);
			int fig4_x=100 * get_cos((_char_sel_deg + 120) %360) / 4096;
			int fig4_z=-(100 * get_sin((_char_sel_deg + 120) %360) / 4096);

			int act_timer13=0,act_timer46=0;
			if(_char_sel_deg==270)act_timer13=_act_timer;
			if(_char_sel_deg==150)act_timer46=_act_timer;
		    
			_fig_tbl[3].setPosture(_act_tbl[1],0,act_timer13);
			{
				mat_setIdentity(_mat);
				i3d_Translate(_mat,fig3_x,0,fig3_z);
				i3d_RotateY(_mat,180);
				i3d_reqFigure(_mat,_fig_tbl[3]);
			} 
		    
			_fig_tbl[6].setPosture(_act_tbl[1],0,act_timer46);
			{
				mat_setIdentity(_mat);
				i3d_Translate(_mat,fig4_x,0,fig4_z);
				i3d_RotateY(_mat,180);
				i3d_reqFigure(_mat,_fig_tbl[6]);
			}
		}
		
		off3d.flush();
	}

	void ball_paint()
	{
		int s_sc;
		{
			if(_game_mode!=16&&_game_mode!=17&&_game_mode!=15)
			{
				s_sc=get_3d_distance(_vCamera.x,_vCamera.y,_vCamera.z,_ball_x,_ball_y+0,_ball_z)*3;

				if(_game_mode==22||_game_mode==24&&_all_view_auto_timer<=72)s_sc*=5;

				if(_ball_hit_atr!=1||_game_mode==13)
				{
					mat_setIdentity(_mat);
					i3d_Translate(_mat,_ball_x,_ball_y+0,_ball_z);
					i3d_Scale(_mat,1000+s_sc,1000+s_sc,1000+s_sc);
					i3d_reqPrimitive(_mat,_prim_tbl[0]);
				}
			}
		}
	}

	void all_map_cup_paint()
	{
		int s_sc;
		{
		if(_game_mode==22||_game_mode==24&&_all_view_auto_timer<=72)
		{
			s_sc=get_3d_distance(_vCamera.x,_vCamera.y,_vCamera.z,_ed_x,_ed_y,_ed_z)*3*5;

			mat_setIdentity(_mat);
			i3d_Translate(_mat,_ed_x,_ed_y,_ed_z);
			i3d_Scale(_mat,1000+s_sc,1000+s_sc,1000+s_sc);
			i3d_reqPrimitive(_mat,_prim_tbl[1]);
		}
		}
	}

	void game_paint()
	{
		int		calc_pers;

		if(_game_mode==24)
		{
			set_enableLight(true);
			if(_all_view_auto_timer<=72)calc_pers=70;
			else						calc_pers=70 - (_all_view_auto_timer - 72);
		} else
		if(_game_mode==22)
		{
			set_enableLight(false);
			calc_pers=70;
		} else {
			set_enableLight(true);
			
			if(_ball_spd_y==0&&_game_mode==13||_game_mode==15||_game_mode==16||_game_mode==17)
			{
				if(_rest_yard % 2 ==0)_next_pers=_rest_yard / 2 * 5 + 20;
				if(_next_pers>40)_next_pers=40;
			}
			
			if(_pers>_next_pers)_pers--;
			if(_pers<_next_pers)_pers++;
			calc_pers=_pers;
		}

		{
			// degrees to 4096-unit angle
			set_pers(10,30000,calc_pers * 4096 / 360);
			i3d_reqFigure(_identity_matrix,_fig_tbl[14]);

			if(_game_mode==7  ||  _game_mode==8  ||  _game_mode==9  ||  _game_mode==23)
			{
				int		club_x,club_y,club_z;

				club_x=_ball_x + YARDtoLWM( (_club_r * get_cos(_shot_deg) / 4096));
				club_z=_ball_z - YARDtoLWM((_club_r * get_sin(_shot_deg) / 4096));
				club_y=get_hi(club_x,club_z);

				int		s_sc=get_3d_distance(_vCamera.x,_vCamera.y,_vCamera.z,club_x,club_y,club_z)*3;

				mat_setIdentity(_mat);
				i3d_Translate(_mat,club_x,club_y + 100 + s_sc / 200,club_z);
				i3d_RotateZ(_mat,90);
				i3d_Scale(_mat,1024+s_sc,1024+s_sc,1024+s_sc);
				i3d_reqFigure(_mat,_fig_tbl[2]);
			}
			
			for(int i=0;i<_obj_data_cnt;i++)
			{
				if(i==0)continue;
				final boolean back_nine=get_hole_chg_flg();

				if(i>=2)
				{
					if(i==2&&back_nine)continue;
					if(i==3&&!back_nine)continue;
				} else continue;

				if(get_3d_distance(_vCamera.x,_vCamera.y,_vCamera.z,_obj_data_tbl[i][0],_obj_data_tbl[i][1],_obj_data_tbl[i][2])<550 && _obj_data_tbl[i][3]==2)continue;
				
				final short o_num=_obj_num_chg_tbl[_obj_data_tbl[i][3]];
				
				if((_obj_data_tbl[i][3]==1&&(_club_num>=8&&_ball_hit_atr==3))&&( (_rest_yard<10||(_game_mode==13))))continue;

				i3d_reqFigure(_mobj_data_tbl[i],_fig_tbl[o_num]);
			}

			boolean		ball_draw_f	= false;

			if(_ball_y>_ball_high + 100)
			{
				ball_paint();
				ball_draw_f	= true;
			}

			if(_ball_hit_atr!=3)fig_hole_draw();

			off3d.flush();
			
			if((_joy & 1)!=0)
			if(_game_mode==7)
			if(_game_mode==22||_game_mode==24)
			{
			}else
			if(_game_mode==7 ||  _game_mode==8 ||  _game_mode==9 ||  _game_mode==23)
			{
				make_near_face();
				i3d_reqPrimitive(_identity_matrix,_prim_tbl[2]);
				off3d.flush();

				set_setPrimitiveTextureArray(_tex_tbl[2]);
				i3d_reqPrimitive(_identity_matrix,_prim_tbl[3]);
				off3d.flush();
			}

			if(_ball_hit_atr==3||(_rest_yard<10) )fig_hole_draw();

			if(!ball_draw_f)ball_paint();

			all_map_cup_paint();

			int		player_no,act_no=1;
			{
				player_no = 3 + _club_type + _char_num * 3;
				if(_game_mode==15||_game_mode==16||_game_mode==17)
				{
					act_no=2 + _char_num * 2;
					if(_shot_cnt>_par )act_no++;
				} else act_no=1 - _club_type / 2;

				_fig_tbl[player_no].setPosture(_act_tbl[act_no],0,_act_timer);


				mat_setIdentity(_mat);
				i3d_Translate(_mat,_player_x,_player_high + 0,_player_z);
		      

				final Vector3D rel=i3d_normal_vector(_save_ball_ver_num_tbl);

				// tilt the player to the ground slope
				i3d_RotateZ(_mat,get_deg(0 ,0 ,rel.y ,-rel.x));
				i3d_RotateX(_mat,get_deg(0 ,0 ,rel.y ,rel.z));
		      
				i3d_RotateY(_mat,_shot_deg + 180);

				if(_ball_hit_atr!=3|| _green_chara_disp)i3d_reqFigure(_mat,_fig_tbl[player_no]);
			}

			off3d.flush();


			if(_game_mode==22)
			{
				int		line_x,line_z;
				{
					line_x=_ball_x + YARDtoLWM( (_club_r * get_cos(_shot_deg) / 4096));
					line_z=_ball_z - YARDtoLWM( (_club_r * get_sin(_shot_deg) / 4096));
		      
				all_map_line(_ball_x,_ball_y+0,_ball_z,line_x,_ball_y+0,line_z);

					off3d.flush();
				}
			}

			if(_wind_spd>0)
			{
				int		wind_deg;
				{
					wind_deg=get_deg(_vCamera.x,-_vCamera.z,_vLook.x,-_vLook.z);

					if(_game_mode==22||_game_mode==24)wind_deg=(wind_deg + 360 - _all_view_ry) % 360;

					wind_paint(wind_deg);
				}
 			}

			num_draw(_wind_spd,201,60,9,2,false,25);
			spr_draw( 48,220,60,1);
		 
		}
		
		if(_game_mode==16||_game_mode==17)clear_dlg_paint();

		_game_paint_flg = false;
		_ckpt_paint_flg = true;
	}

	void ckpt_paint()
	{
		if(_ckpt_paint_flg)
		{
			spr_draw(	16 ,0 ,0,1);
			spr_draw(	17 ,0 ,192,1);

			_ckpt_paint_rest_flg	= true;
			_ckpt_paint_shot_flg	= true;
			_ckpt_paint_pow_flg		= true;
			_ckpt_paint_gage_flg	= true;
			_ckpt_paint_club_flg	= true;
			_ckpt_paint_atr_flg		= true;
		}

		if(_ckpt_paint_flg)
		{
			final int par_ofs_x=0,hole_ofs_y=2;

			num_draw(_hole + 1,12,8+hole_ofs_y,9,2,false,49);
			num_draw(_par,71+par_ofs_x,6 + 0  ,0,1,false,25);
			num_draw(_max_yard,47-par_ofs_x ,17 ,8,3,false,25);
		}

		if(_ckpt_paint_rest_flg)
		{
			drawImage(pat[16],120,16 ,120 ,16 ,52 ,11);

			if(_ball_hit_atr==3 )
			{
				// yards to metres, rounded up
				num_draw((_rest_yard * 91 + 99) / 100,135,17,8,3,false,25);
				spr_draw(	94,159,17,1);
			} else {
				num_draw(_rest_yard,135,17,8,3,false,25);
				spr_draw(	95,159,17,1);
			}
		}

		if(_ckpt_paint_shot_flg)
		{
			drawImage(pat[16],194,16 ,194 ,16 ,30 ,11);

			num_draw(_shot_cnt,207,17,8,2,false,25);
		}

		if(_ckpt_paint_pow_flg)
		{
			drawImage(pat[17],119,200 ,119 ,8  ,38 ,11);

			final int gage_timer_pow=_gage_timer*100/120;

			final int calc_pow_point	=(_gage_pow>0 ? _gage_pow : gage_timer_pow);

			final int gauge_pow_point	=(calc_pow_point<=100 ? calc_pow_point :(calc_pow_point<=200 ? 200 - calc_pow_point : 0));
			
			if(_club_num>=8)
			{
				int		putt_metre=_club_r * 91 / 100 * gauge_pow_point / 100;
				if(putt_metre==0&&gauge_pow_point>0)putt_metre=1;
				num_draw(putt_metre ,119,201,8,3,false,25);
				spr_draw( 	94,144 ,201,1);
			} else {
				num_draw(_club_r * gauge_pow_point / 100 ,119 ,201,8,3,false,25);
				spr_draw( 	95,144 ,201,1);
			}
		} 

		if(_ckpt_paint_gage_flg)
		{
			drawImage(pat[17],47,222 ,47 ,30 ,150 ,18);

			{
				int gauge_plus_x = 0;

				if(_club_num<8)
				{
					final int gauge_center_x = 115,gauge_center_y = 149,gauge_center_w = 3,gauge_center_h = 5;
					gauge_plus_x += 2;

					final int gauge_center_width	=gauge_center_w * _club_spot_center;
					final int cent_draw_st			=gauge_center_x - gauge_center_width / 2;

					setColor(RGB(255 ,255 ,0));
					nor_fillRect(cent_draw_st,gauge_center_y,gauge_center_width,gauge_center_h);

					setColor(RGB(0 ,255 ,0));
					nor_fillRect(gauge_center_x - gauge_center_w / 2,gauge_center_y,gauge_center_w,gauge_center_h);
				}

				final int gagetimebase=167,gagetimeh=120;
				int base_x	= (_gage_timer <= 120 ? gagetimebase - _gage_timer * gagetimeh / 120  : (gagetimebase - (240 - _gage_timer) * gagetimeh / 120));

				if(_game_mode>=9  &&  _game_mode<=14  &&  (_gage_pow==0 || _club_num<8))	spr_draw(	22,base_x+gauge_plus_x,225,1);
				if(_gage_pow>0)																spr_draw( 	22,167 - _gage_pow * 120 / 100 +gauge_plus_x,225,1);
			}
		}

		if(_ckpt_paint_club_flg)
		{
			int club_ofs_x=0,club_ofs_y=0;
			{
				drawImage(pat[17],3,197 ,3 ,5 ,44 ,40);

				spr_draw(_club_name_sp[_club_num][0],7+club_ofs_x,201,1);
				spr_draw(_club_name_sp[_club_num][1],15+club_ofs_x,201,1);

				if(_club_num>=8)
				{
					num_draw(_club_r * 91 / 100,7,226 + club_ofs_y,9,3,false,25);
					spr_draw( 			94,32 + club_ofs_x,226 + club_ofs_y,1);
				} else {
					num_draw(_club_r,7,226 + club_ofs_y,9,3,false,25);
					spr_draw( 			95,32 + club_ofs_x,226 + club_ofs_y,1);
				}

				spr_draw(44 + _club_type,17,198 + 0,1);
			}
		}

		if(_ckpt_paint_atr_flg)
		{
			drawImage(pat[17] ,197 ,192 ,197 ,0 ,43 ,48);

			if(_club_num>=8)
			{
				_ball_point_x=0;
				_ball_point_y=0;
			}

			if(_game_mode==8)
			{
				_select_point_cur_timer	= _select_point_cur_timer + 1;

				if(_select_point_cur_timer % 16 < 8)
				{
					spr_draw(92,207 + 0,183,1);
				}

				// move the hit point on the ball within -1..1
				if((_joyCnter & 0x1010) != 0  &&  _ball_point_x > -1 )_ball_point_x	= _ball_point_x - 1;
				if((_joyCnter & 0x2040) != 0  &&  _ball_point_x < 1 )_ball_point_x	= _ball_point_x + 1;
				if((_joyCnter & 0x404) != 0  &&  _ball_point_y > -1 )_ball_point_y	= _ball_point_y - 1;
				if((_joyCnter & 0x900) != 0  &&  _ball_point_y < 1 )_ball_point_y	= _ball_point_y + 1;
				if((_joyCnter & 2) != 0)
				{
					if(_ball_point_x > -1)_ball_point_x	= _ball_point_x - 1;
					if(_ball_point_y > -1)_ball_point_y	= _ball_point_y - 1;
				}
				if((_joyCnter & 8) != 0)
				{
					if(_ball_point_x < 1)_ball_point_x	= _ball_point_x + 1;
					if(_ball_point_y > -1)_ball_point_y	= _ball_point_y - 1;
				}
				if((_joyCnter & 0x80) != 0)
				{
					if(_ball_point_x > -1)_ball_point_x	= _ball_point_x - 1;
					if(_ball_point_y < 1)_ball_point_y	= _ball_point_y + 1;
				}
				if((_joyCnter & 0x200) != 0)
				{
					if(_ball_point_x < 1)_ball_point_x	= _ball_point_x + 1;
					if(_ball_point_y < 1)_ball_point_y	= _ball_point_y + 1;
				}
			}

			{
				spr_draw(61,202,197,1);
				spr_draw( 		ball_t_chg_tbl[_s_ball_hit_atr],197,210,1);
								if(_shot_cnt == 0)spr_draw( 	67,214,227,1);
				spr_draw( 		62,214 + _ball_point_x * 6,209 + _ball_point_y * 6,1);
			} 
		}

		{
			_ckpt_paint_rest_flg	= false;
			_ckpt_paint_shot_flg	= false;
			_ckpt_paint_pow_flg		= false;
			_ckpt_paint_gage_flg	= false;
			_ckpt_paint_club_flg	= false;
			_ckpt_paint_atr_flg		= false;
		} 
	}

	void ckpt_paint2()
	{			 
		if(_game_mode==7  ||  _game_mode==8  ||  _game_mode==9)
		{
			final int cam_to_ball_deg=( get_deg(_ball_x,-_ball_z ,_ed_x ,-_ed_z ) - get_deg(_vCamera.x ,-_vCamera.z ,_vLook.x ,-_vLook.z )+360  ) % 360;

			if(cam_to_ball_deg > 10  &&  cam_to_ball_deg < 180)
			{
				spr_draw(69 ,16,88,1);
				spr_draw( 	70 ,8,93,1);
			}

			if(cam_to_ball_deg > 180  &&  cam_to_ball_deg < 350)
			{
				spr_draw(69 ,203,88,1);
				spr_draw( 	71 ,225,93,1);
			}
		} 

		if(_game_mode==13  &&  _shot_state==0  &&  _view_chg_mode==0)
		{
			if( _shot_state_timer > 0  &&  _shot_state_timer < 10)spr_draw(	20,36,52,1);
			_shot_state_timer	= _shot_state_timer + 1;
		} 

		if(_game_mode==12  &&  _shot_state==2)
		{
			if( _shot_state_timer > 0  &&  _shot_state_timer < 10)spr_draw(	79,32,93,1);
			_shot_state_timer	= _shot_state_timer + 1;
		} 

		if( (_cam_obj_timer++) % 20 < 10)if( _game_mode==22  ||  _game_mode==23)spr_draw(78,4,35,1);
	}

    void dlg_paint()
    {
        if(_shot_end_timer == 0){
            if(_ball_hit_atr == 7 || _ball_hit_atr == 1)
                snd_req(1);
            else
                snd_req(4);
        }
        int tm = 1;
        if(_shot_end_timer < 3)
            tm = 3 - _shot_end_timer;
        else if(_shot_end_timer > 3)
            tm = _shot_end_timer - 3;
        int w = (49+63) / tm;
        int h = 80 / tm;
        int bw = (49+63);
        int bh = 80;
        int sx = (bw - w) / 2;
        int sy = (bh - h) / 2;
        drawImage(pat[dlg_chg_tbl[_ball_hit_atr]], 32 + sx + 32, 40 + sy + 40, sx, sy, w, h);
        if(_shot_end_timer != 3)
            _shot_end_timer++;
        if((_joyTrg & (0x4000 | 0x0020)) != 0){
            if(_shot_end_timer < 3)
                _shot_end_timer = 3 + 3 - _shot_end_timer;
            if(_shot_end_timer == 3)
                _shot_end_timer = 4;
        }
    }

    void clear_dlg_paint()
    {
        int tm = 1;
        if(_clear_dlg_timer < 5)
            tm = 5 - _clear_dlg_timer;
        int bw = 110;
        int bh = 30;
        int w = bw / tm;
        int h = bh / tm;
        int sx = (240 - w) / 2;
        int sy = (240 - h) / 2;
        if(_rest_yard == 0 && _shot_cnt > 1)
            drawImage(pat[8], sx, sy - 20, 0, 0, w, h);
        int t = _clear_dlg_timer - 5;
        if(t >= 0){
            if(t >= 6){
                if(t == 6)
                    game_mode_chg(17);
                t = 6;
            }
            int x = (get_cos(t * 15) * 240) / 4096;
            if(_shot_cnt <= _par + 2){
                if(_shot_cnt == 1)
                    spr_draw(21, 48, 37, 1);
                else
                    spr_draw(12 + (_shot_cnt - _par), x, 120, 1);
            }else{
                // パー+3以上は打数差を数字で表示
                spr_draw(15, x, 120, 1);
                int nx = x + 120 - 25;
                int ny = 121;
                spr_draw(90, nx + 0, ny + 6, 0);
                int over = _shot_cnt - _par;
                if(over >= 10)
                    spr_draw(81, nx + 12, ny + 0, 0);
                spr_draw(80 + over % 10, nx + 30, ny + 0, 0);
            }
        }
        _clear_dlg_timer++;
    }

    void wind_paint(int deg)
    {
        set_enableLight(false);
        set_setClipRect3D(0 + offwidth + 190, 0 + offheight + 30, 36, 36);
        set_setScreenCenter(0 + offwidth + 138, 0 + offheight + 32);
        set_pers(30, 30000, 455);
        i3d_setCamera(_mWindCamera);
        mat_setIdentity(_mat);
        i3d_Translate(_mat, 0, 0, 0);
        i3d_RotateX(_mat, 40);
        i3d_RotateY(_mat, (_wind_vec - deg + 360 + 270) % 360);
        i3d_reqFigure(_mat, _fig_tbl[0]);
        off3d.flush();
    }

    void best_score_paint()
    {
        menu_back();
        menu_dlg_paint(19, 13, 202, 93);
        setColor(RGB(1, 1, 197));
        drawStringCenter(STR_RECORD, 120, 39);
        setColor(0);
        drawStringCenter(STR_RECORD_MSG, 120, 69);
        drawStringCenter(new StringBuffer().append(_s_oldscr).append("=>").append(_s_gscr).toString(), 120, 93);
        set_enableLight(true);
        set_setClipRect3D(0 + offwidth, 0 + offheight, 240, 240);
        set_setScreenCenter(0 + offwidth + 80, 0 + offheight + 150);
        set_pers(1, 30000, 341);
        i3d_setVector(_vCamera, 0, 0, 200);
        i3d_setVector(_vLook, 0, 0, 0);
        set_lookAt(_mCamera, _vCamera, _vLook, _vUp);
        i3d_setCamera(_mCamera);
        int fig = 3 + _char_num * 3;
        int act = 2 + _char_num * 2;
        _fig_tbl[fig].setPosture(_act_tbl[act], 0, _act_timer);
        mat_setIdentity(_mat);
        i3d_Translate(_mat, 30, 0, -300);
        i3d_RotateY(_mat, 270);
        i3d_reqFigure(_mat, _fig_tbl[fig]);
        off3d.flush();
    }

    void club_set()
    {
        _club_r     = _club_data[_club_num][0];
        _club_deg   = _club_data[_club_num][1];
        if(_club_deg != 0)
            _club_r = (_club_r * chara_data[_char_num][2]) / 100;
        _atr_club_r  = (_club_r * hit_atr_pow[_ball_hit_atr][3])/100;
        _club_spot_center = (((chara_data[_char_num][3]/10)-9)*2)+3;
        if(_ball_hit_atr == 6)
            _club_spot_center -= 2;
        _club_type  = _club_data[_club_num][3];
    }

    void set_ball_data()
    {
        Vector3D v = new Vector3D(_ball_x, 10000, _ball_z);
        _ball_face_num = get_face_num(_ball_x, _ball_z);
        _ball_hit_atr = 7;
        if(_ball_face_num != 0xFFFF){
            _ball_ver_num_tbl = i3d_face_ver3_num(v, _ball_face_num);
            _ball_hit_atr = get_hit_atr(v, _ball_face_num);
        }
        _ball_high = get_hi(_ball_x, _ball_z);
        _rest_yard = get_sub_yard(_ball_x, _ball_z, _ed_x, _ed_z);
        if(_rest_yard == 0){
            if(_game_mode != 16 && _game_mode != 17 && _game_mode != 15)
                _rest_yard = 1;
        }
    }

    static void set_player_data()
    {
        int min_yard = 999;
        _club_num = 0;
        for(int i = 0; i < 10; i++){
            int yard = _club_data[i][0];
            if(_club_data[i][1] != 0){
                yard = (yard * chara_data[_char_num][2]) / 100;
            }
            if(yard >= _rest_yard && abs(yard - _rest_yard) < min_yard){
                _club_num = i;
                min_yard = abs(yard - _rest_yard);
            }
        }
        if(_ball_hit_atr == 6){
            if(_club_num >= 8)
                _club_num = 7;
            if(_club_num <= 1)
                _club_num = 2;
        }else if(_ball_hit_atr == 3 && _rest_yard > 10){
            _club_num = 8;
        }else if(_ball_hit_atr == 3){
            _club_num = 9;
        }else{
            if(_club_num >= 8)
                _club_num = 7;
        }
        _shot_deg = get_deg(_ball_x, -_ball_z, _ed_x,-_ed_z);
        _shot_deg_add = 0;
        _player_x = _ball_x;
        _player_z = _ball_z;
        _player_high = get_hi(_player_x, _player_z);
    }

    void disp_score()
    {
        num_image_make(18);
        spr_draw(18, 0, 0, 1);
        int sc = 25;
        int all_par = 0;
        int part_par = 0;
        int all_score = 0;
        int part_score = 0;
        int all_putt = 0;
        int part_putt = 0;
        int all_hiniwari = 0;
        int part_hiniwari = 0;
        for(int k = 0 ; k < 18 ; k++){
            int column = 2;
            int px = 33+(18*(k % 9));
            int py = 30+(104*(k / 9));
            int ofsx = 3;
            int ofsy = 6;
            //ホール名
            num_draw(k+1, px+ofsx, py, ofsy, 2, true, sc);
            //パー数表示
            num_draw(_par_tbl[k], px+ofsx, py+20, ofsy, 2, false, sc);
            part_par += _par_tbl[k];
            
            //スコア（打数）
            if(data_work[10 + k] != 100 && k < _hole){
                num_draw(data_work[10 + k], px+ofsx, py+40, ofsy, column, false, sc);
                part_score += data_work[10 + k];

                num_draw(data_work[28 + k], px+ofsx, py+60, ofsy, column, false, sc);
                part_putt += data_work[28 + k];

                int hiniwari = data_work[10 + k] - _par_tbl[k];
                num_draw_sub(hiniwari, px+ofsx, py+80, ofsy, column, false, sc, 1);
                part_hiniwari += hiniwari;
            }
            if((k % 9) == 8){
                ofsx = 3;
                //数値パー出力
                num_draw(part_par, 200+ofsx, py+20, ofsy, 2, false, sc);
                //トータル打数
                num_draw(part_score, 200+ofsx, py+40, ofsy, 2, false, sc);
                num_draw(part_putt, 200+ofsx, py+60, ofsy, 2, false, sc);
                //スコア（比降り）
                num_draw_sub(part_hiniwari, 200+ofsx, py+80, ofsy, 2, false, sc, 1);

                all_par += part_par;
                all_score += part_score;
                all_putt += part_putt;
                all_hiniwari += part_hiniwari;

                part_hiniwari = 0;
                part_putt = 0;
                part_score = 0;
                part_par = 0;
                if(k == 17){
                    ofsx = 5;
                    //全トータルパー
                    num_draw(all_par, 216+ofsx, py+20, ofsy, 3, false, sc);
                    //全トータル数値出力
                    num_draw(all_score, 216+ofsx, py+40, ofsy, 3, false, sc);
                    _s_gscr = all_score;
                    num_draw(all_putt, 216+ofsx, py+60, ofsy, 3, false, sc);
                    //合計スコア（比とび）
                    num_draw_sub(all_hiniwari, 216+ofsx, py+80, ofsy, 3, false, sc, 1);
                }
            }
        }
        _disp_score_flg = true;
    }

    void game_mode_all_view_init()
    {
        _all_view_hi    = 22000;
        _all_view_rx    = 60;
        _all_view_ry    = 0;
        _cam_obj_timer  = 0;
    }

    void game_mode_all_view()
    {
        if(_game_mode == 22){
            if((_joyCnter & 0x0404) != 0){
                if(_all_view_rx > 25){
                    _all_view_rx -= 5;
                }
            }
            if((_joyCnter & 0x0900) != 0){
                if(_all_view_rx < 85){
                    _all_view_rx += 5;
                }
            }
        }else{
            if(_all_view_auto_timer < 72){
                _all_view_ry = (_all_view_ry + 5) % 360;
            }else{
                _all_view_ry = 0;
            }
        }
        int f = 0;
        if(_st_z < 0){
            if(get_hole_chg_flg())
                f = 1;
        }
        if(f != 0)
            i3d_setVector(_vCamera, 0, (_all_view_hi * get_sin(_all_view_rx))/4096, (_all_view_hi * get_cos(90 - _all_view_rx + 90))/4096);
        else
            i3d_setVector(_vCamera, 0, (_all_view_hi * get_sin(_all_view_rx))/4096, (_all_view_hi * get_cos(_all_view_rx))/4096);
        i3d_setVector(_vLook, 0, 0, 0);
        if(_vCamera.z == 0 && _vLook.z == 0)
            _vLook.z = 1;
        if(_game_mode == 24){
            if(_all_view_auto_timer == 72)
                i3d_copyVector(_scam, _vCamera);
            if(_all_view_auto_timer > 72){
                set_shot_select_camera();
                int t = get_cos((_all_view_auto_timer - 72)*3);
                _vCamera.x += ((_scam.x - _vCamera.x) * t) / 4096;
                _vCamera.y += ((_scam.y - _vCamera.y) * t) / 4096;
                _vCamera.z += ((_scam.z - _vCamera.z) * t) / 4096;
                if(_all_view_auto_timer == 102){
                    if(_hole == 0)
                        game_mode_chg(25);
                    else
                        game_mode_chg(7);
                }
            }
            _all_view_auto_timer++;
        }
        set_lookAt(_mCamera, _vCamera, _vLook, _vUp);
        AffineTrans m2 = new AffineTrans();
        mat_setIdentity(m2);
        int ry = _all_view_ry * 4096 / 360;
        m2.rotationY(ry);
        _mCamera.mul(m2);
        i3d_setCamera(_mCamera);
    }

    void game_mode_view_init()
    {
        i3d_copyVector(_scam, _vCamera);
        _view_cam_deg = (360 - _shot_deg + 180)%360;
        _view_cam_deg_add = 0;
        _view_cam_r = 0;
        _cam_obj_timer = 0;
    }

    void game_mode_view()
    {
        if((_joyCnter & 0x0404) != 0){
            _view_cam_r += 200;
        }
        if((_joyCnter & 0x0900) != 0){
            _view_cam_r -= 200;
        }
        if((_joy & 0x2040) != 0){
            if(_view_cam_deg_add < 0)
                _view_cam_deg_add = 0;
            _view_cam_deg_add++;
        }else if((_joy & 0x1010) != 0){
            if(_view_cam_deg_add > 0)
                _view_cam_deg_add = 0;
            _view_cam_deg_add--;
        }else{
            _view_cam_deg_add = 0;
        }
        if((_joy & 0x0080) != 0){
            if(_vCamera.y < 4000)
                _vCamera.y += 200;
        }
        if((_joy & 0x0200) != 0){
            _vCamera.y -= 200;
        }
        int max_add = 10 - _view_cam_r/1000;
        if(max_add < 1)
            max_add = 1;
        if(abs(_view_cam_deg_add) > max_add)
            _view_cam_deg_add = (_view_cam_deg_add/abs(_view_cam_deg_add)) * max_add;
        _view_cam_deg = (_view_cam_deg + _view_cam_deg_add + 360) % 360;
        // 位置決定
        for(;;){
            if(_view_cam_r < 0)
                _view_cam_r = 0;
            _vCamera.x = _player_x + (_view_cam_r * get_cos((_view_cam_deg + 180) % 360))/4096;
            _vCamera.z = _player_z + (_view_cam_r * get_sin((_view_cam_deg + 180) % 360))/4096;
            int bkup_x = _vCamera.x, bkup_z = _vCamera.z;
            if(_vCamera.x < _map_min_x)
                _vCamera.x = _map_min_x;
            if(_vCamera.x > _map_max_x)
                _vCamera.x = _map_max_x;
            if(_vCamera.z < _map_min_z)
                _vCamera.z = _map_min_z;
            if(_vCamera.z > _map_max_z)
                _vCamera.z = _map_max_z;
            if(bkup_x == _vCamera.x && bkup_z == _vCamera.z)
                break;
            int dx = (_vCamera.x - _player_x);
            int dz = (_vCamera.z - _player_z);
            _view_cam_r = get_sqrt((dx*dx)+(dz*dz))-50;
        }
        _vLook.x = _vCamera.x + (5000 * get_cos((_view_cam_deg + 180) % 360))/4096;
        _vLook.z = _vCamera.z + (5000 * get_sin((_view_cam_deg + 180) % 360))/4096;
        int ground_hi = get_hi(_vCamera.x, _vCamera.z);
        if(_vCamera.y < ground_hi + 200)
            _vCamera.y = ground_hi + 200;
        _vLook.y = (_vCamera.y + ground_hi)/2;
        _shot_deg = get_deg(_vCamera.x, -_vCamera.z, _vLook.x, -_vLook.z);
    }

	void make_near_face(){
		int LNUM=3;
		if(_ball_hit_atr==3){
			LNUM=7;
		}

		int cx;
		int cz;
		int base_deg;

		if(_ball_hit_atr==3){
			base_deg=0;
			cx=_ed_x;
			cz=_ed_z;
		}else{
			base_deg=_shot_deg;
			cx=_player_x;
			cz=_player_z;
		}

		int origin_deg=(base_deg+90+180)%360;

		int cell=150;

		if(_ball_hit_atr==3){
			cell=300;
		}

		int line_num=LNUM*(LNUM+1)*2;

		int[] vex=new int[line_num*6];
		int[] col_tbl=new int[line_num];

		int p_cc=0;
		int i_cc=0;

		// grid extent before rotation: x from mi to ma, z from mae to ato
		int mi=-LNUM*cell/2;
		int mae=-(cell/2);
		int ma=LNUM*cell/2;
		int ato=-(-LNUM*cell+cell/2);

		if(_ball_hit_atr==3){
			mi=-LNUM*cell/2;
			mae=-LNUM*cell/2;
			ma=LNUM*cell/2;
			ato=LNUM*cell/2;
		}

		int cos = get_cos((origin_deg) % 360);
		int sin = get_sin((origin_deg) % 360);

		// rotated grid origin and the two corners spanning it
		int ox = (mi*cos - mae*sin) / 4096;
		int oz = -((mi*sin + mae*cos) / 4096);
		int rx = (ma*cos - mae*sin) / 4096;
		int rz = -((ma*sin + mae*cos) / 4096);
		int fx = (mi*cos - ato*sin) / 4096;
		int fz = -((mi*sin + ato*cos) / 4096);

		int sub_x=rx-ox;
		int sub_z=fz-oz;
		int s_sub_x=fx-ox;
		int s_sub_z=rz-oz;

		for(int q=0;q<LNUM+1;q++) {
			for(int i=0;i<LNUM+1;i++) {

				int x1 = cx + ox + ((sub_x * i) / LNUM)+(s_sub_x * q)/LNUM;
				int z1 = cz + oz + ((sub_z * q) / LNUM)+(s_sub_z * i)/LNUM;

				int x2 = cx + ox + ((sub_x * (i+1)) / LNUM)+(s_sub_x * q)/LNUM;
				int z2 = cz + oz + ((sub_z * q) / LNUM)+(s_sub_z * (i+1))/LNUM;

				int x3 = cx + ox + ((sub_x * i) / LNUM)+(s_sub_x * (q+1))/LNUM;
				int z3 = cz + oz + ((sub_z * (q+1)) / LNUM)+(s_sub_z * i)/LNUM;


				int hi0=get_hi(x1,z1);
				int hi1=hi0;
				int hi2=hi1;
				int hi3=hi1;

				if(i<LNUM){
					hi2=get_hi(x2,z2);

					if(hi1==-300||hi2==-300){
						hi2=20000;
						hi1=20000;
					}

					vex[p_cc++] = x1;
					vex[p_cc++] = hi1;
					vex[p_cc++] = z1;

					vex[p_cc++] = x2;
					vex[p_cc++] = hi2;
					vex[p_cc++] = z2;

					col_tbl[i_cc++]=line_col(hi1,hi2);
				}

				hi2=hi0;

				if(q<LNUM){
					hi3=get_hi(x3,z3);
					if(hi2==-300||hi3==-300){
						hi3=20000;
						hi2=20000;
					}
					vex[p_cc++] = x1;
					vex[p_cc++] = hi2;
					vex[p_cc++] = z1;

					vex[p_cc++] = x3;
					vex[p_cc++] = hi3;
					vex[p_cc++] = z3;

					col_tbl[i_cc++]=line_col(hi2,hi3);
				}
			}
		}

		i3d_makePrimitive(33554432, 2, line_num, vex, 0, col_tbl);

		line_num++;

		int[] vex2=new int[line_num*3];
		int[] attr_tbl=new int[line_num*8];

		int p_cc2=0;
		int i_cc2=0;

		for(int i=0;i<line_num;i++){

			int last_ofs=0;
			if(i==line_num-1){
				last_ofs=-3;
			}
			int dif_y=vex[(i*6)+1+last_ofs]-_ball_y;

			vex2[p_cc2++] = vex[(i*6)+0+last_ofs];
			vex2[p_cc2++] = vex[(i*6)+1+last_ofs];
			vex2[p_cc2++] = vex[(i*6)+2+last_ofs];

			attr_tbl[i_cc2++] = 30;
			attr_tbl[i_cc2++] = 30;
			attr_tbl[i_cc2++] = 0;
			if(dif_y==0){
				attr_tbl[i_cc2] = 4;
			}else if(dif_y<=-10){
				attr_tbl[i_cc2] = 0;
			}else if(dif_y<0){
				attr_tbl[i_cc2] = 1;
			}else if(dif_y>=10){
				attr_tbl[i_cc2] = 3;
			}else{
				attr_tbl[i_cc2] = 2;
			}

			attr_tbl[i_cc2] += 123;
			i_cc2++;

			attr_tbl[i_cc2++] = 136;

			attr_tbl[i_cc2] = attr_tbl[i_cc2-2] + 1;
			i_cc2++;

			attr_tbl[i_cc2++] = 137;
			attr_tbl[i_cc2++] = 0;

		}
		i3d_makePrimitive(83886080, 3, line_num, vex2, 3, attr_tbl);



	}


	void all_map_line(int x1, int y1, int z1, int x2, int y2, int z2){
		i3d_makePrimitive(33554432, 4, 1, new int[] { x1, y1, z1, x2, y2, z2 }, 0, new int[]{ 16777215 });
		i3d_reqPrimitive(_identity_matrix, _prim_tbl[4]);

	}
		
	
	void kumo_init(){
		for(int i=0;i<12;i++){
			kumo_tbl[i][0]=100000;
			kumo_tbl[i][1]=(((srnd()%100)*30) + 4000);
			kumo_tbl[i][2]=(i*30)+(srnd()%4)-2;
			kumo_tbl[i][3]=i%3;
		}
		for(int i=12;i<20;i++){
			kumo_tbl[i][0]=6000*(i-12);
			kumo_tbl[i][1]=10000;
			kumo_tbl[i][2]=(srnd()%36)*10;
			kumo_tbl[i][3]=i%3;
		}
	}

	void kumo_draw(){
		Vector3D d = new Vector3D();

		for(int i=0;i<20;i++){
			int cos = get_cos(kumo_tbl[i][2]);
			int sin = get_sin(kumo_tbl[i][2]);

			d.x = ( (kumo_tbl[i][0])*cos)/4096;
			d.z = (-(kumo_tbl[i][0])*sin)/4096;
			d.y = kumo_tbl[i][1];

			chg_3Dvector_2Dxy(d);

			if(d.z<=0||(d.x<=-50||d.x>=240+50)||(d.y<=-18||d.y>=240+2))continue;

			int ny = 72+kumo_tbl[i][3];

			int ha;
			if(ny>=35){
				ha=_image_ptn_data[ny-35][3] & 0xff;
			}else{
				ha = pat[ny].getHeight();
			}
			spr_draw(ny, d.x, d.y-ha/2, 0);
		}
	}
	
	
	void fig_hole_draw(){
		int nn=2;

		if(get_hole_chg_flg()){
			nn=3;
		}

		i3d_reqFigure(_mobj_data_tbl[nn], _fig_tbl[1]);

	}

	static void game_mode_chg(int a) {
		_game_mode = a;
		if (a != 11) _not_key_cnt=1;		
	}
	
	void set_shot_select_camera() {

		int ball_hi=_ball_high;

		i3d_setVector(_vLook, _ball_x, 120+ball_hi, _ball_z);

		Vector3D v = i3d_normal_vector(_ball_ver_num_tbl);
		int deg = get_deg(0, 0 , v.y, -v.x);
		int deg2 = get_deg(0, 0 , v.y, v.z);

		int mx = 650 * get_cos((_shot_deg + 180) % 360) / 4096;
		int mz = 650 * get_sin((_shot_deg + 180) % 360) / 4096;

		int my = 200;

		Vector3D v3 = new Vector3D(mx, my, mz);

		AffineTrans mt = new AffineTrans();

		mat_setIdentity(mt);

		AffineTrans mtm = new AffineTrans();
		mat_setIdentity(mtm);
		mtm.rotationZ(deg * 4096 / 360);
		mt.mul(mtm);
		mtm.rotationX((360 - deg2) * 4096 / 360);
		mt.mul(mtm);
		set_transform(mt, v3);

		// カメラ位置の算出(_vCamera)
		i3d_setVector(_vCamera, _vLook.x + v3.x, (_ball_high)+v3.y, _vLook.z - v3.z);
		int hi = get_hi(_vCamera.x,_vCamera.z);

		int min_hi=50;
		
		int face=get_face_num(_vCamera.x,_vCamera.z);
		if(face!=65535){
			min_hi+=-i3d_g_vector(i3d_face_ver3_num(new Vector3D(_vCamera.x,10000,_vCamera.z),face)).y / 10;
		}
		
		if(_vCamera.y<hi+min_hi)_vCamera.y=hi+min_hi;
	}


	
	void make_move_ball_point(){
		if(move_ball_point_cnt>0){
			int T=move_ball_point_cnt;
			if(T>30)T=30;
			int[] vx=new int[T*3];
			int[] vc=new int[]{ 20,20,0,108,128,109,129,0};
			int p_cc=0;

			for(int q=0;q<T;q++) {
				for (int i = 0; i < 3; i++) {
					int ss=move_ball_point_cnt-1-q;
					ss=(ss+30)%30;
					vx[p_cc++] = move_ball_point[ss][i];
				}
			}
			i3d_makePrimitive(83886080, 6, T, vx, 2, vc);
		}
	}
	
	void club_ctrl(int club_down,int club_up,int aim_left,int aim_right) {

		int old_club_num = _club_num;
		
		if ((_joyCnter & club_down) != 0 && _club_num > 0) _club_num--;
		if ((_joyCnter & club_up) != 0 && _club_num < 9) _club_num++;

				if (_ball_hit_atr == 6) {
					if (_club_num <= 1) _club_num = 2;
					if (_club_num >= 8) _club_num = 7;
				}
				if (_ball_hit_atr == 3){
					if(_club_num < 8) _club_num =8;
				}
				club_set();
				
				if(old_club_num!=_club_num)_ckpt_paint_flg=true;

				if ((_joy & aim_left) != 0) {
					if (_shot_deg_add < 0) _shot_deg_add = 0;
					if (_shot_deg_add < 10) _shot_deg_add++;
				} else if ((_joy & aim_right) != 0) {
					if (_shot_deg_add > 0) _shot_deg_add = 0;
					if (abs(_shot_deg_add) < 10) _shot_deg_add--;
				} else
					_shot_deg_add = 0;
				_shot_deg = (_shot_deg + _shot_deg_add+360) %360;
	}

	int get_atr_deg() {
		int ia = _shot_deg;
		//ノーマルベクトルと重心位置ベクトル取得
		int n[] = i3d_face_ver3_num(new Vector3D(_ball_x, 10000, _ball_z), _ball_face_num);
		Vector3D nv = i3d_normal_vector(n);
		Vector3D gv = i3d_g_vector(n);
		int deg = get_deg(0, 0, gv.x, -gv.z);
		AffineTrans mt = new AffineTrans();
		mat_setIdentity(mt);
		mt.setRotation(nv, ((ia-deg+360)*4096/360));
		set_transform(mt, gv);

		return (gv.y / 200);
	}

	int line_col(int hi1, int hi2){
		int c=0;
		int d=0;
		for(int i=0;i<2;i++){
			int dif=0;
			if(i==0){
				dif=hi1-_ball_y;
			}else{
				dif=hi2-_ball_y;
			}
			d+=dif;
			if(dif<=-10){
				c+= RGB(0, 0, 0x7f);
			}else if(dif<0){
				c+= RGB(0x40, 0x7f, 0x7f);
			}else if(dif>=10){
				c+= RGB(0x7f, 0, 0);
			}else{
				c+= RGB(0x7f, 0x40, 0x7f);
			}
		}
		if(d==0){
			c= 16777215;
		}

		return c;
	}	
	
	boolean get_hole_chg_flg() {
		return _hole >= 9;
	}		
	
	static int get_green_pos(Vector3D p) {
		boolean flg = false;
		int z = _hole_green_pos[_hole % 9][0];
		short a = _hole_green_pos[_hole % 9][1];

		if (_hole >= 9) {
			z = ((z / 2) * 2 + (z + 1) % 2);
		}

		if ((z == 0 && p.x < a) || (z == 1 && p.x > a)
				|| (z == 2 && p.z < a) || (z == 3 && p.z > a)) {
			flg = true;
		}
		if (flg)
			return 3;
		return 4;
	}	
	
	void base_data_load() {
		get_base_data();
		if (data_work[0] == 0) { //データがセーブされていない時
			try {
				gen_init(1);
				if (err_flg==0) data_work[0] = 0x01;
				data_work[8] = -40;
				data_work[4] = 0x01;
				set_base_data(0,276);
			} catch (Exception e) {
			}
		}
		if (data_work[4]==0x01) 
			_sound_flg=true;
		else
			_sound_flg=false;
		
	}
	
	void base_data_make() {
		gen_init(2);
		zip_data_make(50, 80, 0, 0, 0, 0, 0, "base");
		zip_data_make(50, 80, 8, 0, 1, 0, 0, "base2");
		int nn = 8;
		int a = nn / 2;
		int tv[] = { -a, nn, 0, a, nn, 0, a, 0, 0, -a, 0, 0, 0, nn, a, 0, nn, -a, 0, 0, -a, 0, 0, a,
				-a, a, -a, a, a, -a, a, a, a, -a, a, a, };

		int dd[] = { 16777215, 16777215, 16777215, };
		i3d_makePrimitive(67108864, 0, 3, tv, 0, dd);
		i3d_makePrimitive(67108864, 1, 3, tv, 0, new int[]{
				16711680, 16711680, 16711680, });
		System.gc();
		System.gc();
		gen_end();
	}
	
	void map_data_load() {
		if (data_work[1] == 0) { //データがセーブされていない時
			try {
				if (err_flg==0) {
					data_work[1] = 0x01;
					data_work[7] = (byte)_hole;
				}
				set_base_data(0,276);
			} catch (Exception e) {
			}
		}
	}
	
	void title_map_free() {
		for (int i = 9; i < 15; i++)
			_fig_tbl[i] = null;
		for (int i = 2; i < 3; i++)
			_tex_tbl[i] = null;
		for (int i = 6; i < 6; i++)
			_act_tbl[i] = null;
		for (int i = 2; i < 12; i++)
			_prim_tbl[i] = null;
		pat[0] = null;

		System.gc();
	}

	void map_data_make() {
		title_map_free();

		String map_name = "";

		int pmt = 160;

			_base_wind_spd = _wind_spd =  _wind_spd_tbl[_hole]-srnd()%4;
			if(_wind_spd<0)_wind_spd=_base_wind_spd=0;

			_base_wind_vec = _wind_vec =  (srnd()%36)*10;

			YLWM=_lwm_tbl[_hole];

		gen_init(4);
		zip_data_make(50, 120, 9, 2, 6, 96, 10, "map_cmnA");

		_fig_tbl[0].setTexture(_tex_tbl[2]);
		_fig_tbl[1].setTexture(_tex_tbl[2]);
		_fig_tbl[2].setTexture(_tex_tbl[2]);

		for(int i=9;i<14;i++){
			if (_fig_tbl[i] != null)
				_fig_tbl[i].setTexture(_tex_tbl[2]);
		}
		zip_data_make(25, pmt, 14, 0, 0, 0, 0, "mapA");

		zip_data_make(25, pmt, 14, 0, 0, 0, 0, "mapB");

		_fig_tbl[0x0e].setTexture(_tex_tbl[2]);

		System.gc();

		gen_end();
	}


	void map_bin_set (byte [] data) {

		int pos;

		int i,j;

		int cv_data;


		//NULLクリア
		_ver_tbl = null;
		_face_tbl = null;
		_hit_pos_tbl = null;
		_hit_tbl = null;
		_hit_tex_tbl = null;
		_hit_tex_idx_tbl = null;
		for (i=0;i < 0x1e; i++) {
			_mobj_data_tbl[i] = null;
		}

		System.gc();

		pos = 0;
		_hit_ofs_x = get_s_data_buff(data,pos);
		pos +=2;
		_hit_ofs_z = get_s_data_buff(data,pos);
		pos +=2;
		_hit_add_x = get_s_data_buff(data,pos);
		pos +=2;
		_hit_add_z = get_s_data_buff(data,pos);
		pos +=2;
		short vnum = get_s_data_buff(data,pos);
		pos +=2;
		_ver_tbl = new short [vnum][3];
		short [] pos_buff_cnv = new short [10 * 1024];
		//バッファのデータを整形
		cv_data = un_bit_data_chg(pos_buff_cnv,data,pos);
		pos += cv_data;

		//頂点座標データ
		//X
		_map_min_x = 30000;
		_map_max_x = - 30000;
		for (i=0;i<vnum;i++) {
			_ver_tbl[i][0] = (short)(_hit_ofs_x + pos_buff_cnv[i] * (_hit_add_x/2));
			if (_ver_tbl[i][0] < _map_min_x) {
				_map_min_x = _ver_tbl[i][0];
			}
			if (_ver_tbl[i][0] > _map_max_x) {
				_map_max_x = _ver_tbl[i][0];
			}
		}
		//バッファのデータを整形
		cv_data = un_bit_data_chg(pos_buff_cnv,data,pos);
		pos += cv_data;
		//Y
		for (i=0;i<vnum;i++) {
			_ver_tbl[i][1] = pos_buff_cnv[i];
		}
		//バッファのデータを整形
		cv_data = un_bit_data_chg(pos_buff_cnv,data,pos);
		pos += cv_data;
		//Z
		_map_min_z = 30000;
		_map_max_z = - 30000;
		for (i=0;i<vnum;i++) {
			_ver_tbl[i][2] = (short)(_hit_ofs_z + pos_buff_cnv[i] * (_hit_add_z/2));
			if (_ver_tbl[i][2] < _map_min_z) {
				_map_min_z = _ver_tbl[i][2];
			}
			if (_ver_tbl[i][2] > _map_max_z) {
				_map_max_z = _ver_tbl[i][2];
			}
		}

		//ポリゴン構成座標配列
		vnum = get_s_data_buff(data,pos);
		short face_num = vnum;
		pos +=2;
		_face_tbl = new short[vnum][5];
		//バッファのデータを整形
		cv_data = un_bit_data_chg(pos_buff_cnv,data,pos);
		pos += cv_data;
		//1頂点番号
		for (i=0;i<vnum;i++) {
			if(pos_buff_cnv[i] == 0){
				_face_tbl[i][0] = 3;
			}
			else {
				_face_tbl[i][0] = 4;
			}
		}
		//頂点番号
		for (j=1;j<5;j++) {
			//バッファのデータを整形
			cv_data = un_bit_data_chg(pos_buff_cnv,data,pos);
			pos += cv_data;
			for (i=0;i<vnum;i++) {
				_face_tbl[i][j] = pos_buff_cnv[i];
			}
		}

		//当たり判定高さマップ
		//フィールドX
		_hit_x_max = get_s_data_buff(data,pos);
		pos +=2;
		//フィールドZ
		_hit_z_max = get_s_data_buff(data,pos);
		pos +=2;
		_hit_pos_tbl = new short[_hit_x_max + 1][_hit_z_max];
		//バッファのデータを整形
		cv_data = un_bit_data_chg(pos_buff_cnv,data,pos);
		pos += cv_data;

		int buff_cnt =0;
		for (j=0;j < _hit_z_max;j++) {
			for (i=0;i < _hit_x_max;i++) {
				_hit_pos_tbl[i][j] = pos_buff_cnv[buff_cnt++];
			}
			//端点は前の行の終端に次の行の第一要素をコピー
			if (j > 0) {
				_hit_pos_tbl[_hit_x_max][j - 1] = _hit_pos_tbl[0][j];
			}
		}
		_hit_pos_tbl[_hit_x_max][_hit_z_max - 1] = pos_buff_cnv[buff_cnt++];


		//当たり判定リスト
		vnum = get_s_data_buff(data,pos);
		pos +=2;
		_hit_tbl = new short[vnum];
		//バッファのデータを整形
		cv_data = un_bit_data_chg(pos_buff_cnv,data,pos);
		pos += cv_data;
		for (i=0;i<vnum;i++) {
			_hit_tbl[i] = pos_buff_cnv[i];
		}

		//テクスチャ座標配列
		vnum = get_s_data_buff(data,pos);
		pos +=2;
		_hit_tex_tbl = new short[vnum][4][2];
		for (i=0;i<vnum;i++ ) {
			for (j=0;j<4;j++) {
				_hit_tex_tbl[i][j][0] = (short)(data[pos++] & 0xFF);
				_hit_tex_tbl[i][j][1] = (short)(data[pos++] & 0xFF);
			}
		}
		//ポリゴンテクスチャ連結
		_hit_tex_idx_tbl = new short[face_num]; 
		for (i=0;i<face_num;i++ ) {
			_hit_tex_idx_tbl[i] = (short)(data[pos++] & 0xFF);
		}

		//オブジェクトデータ数
		vnum = get_s_data_buff(data,pos);
		pos +=2;

		short obj_num = 9;
		_obj_data_cnt = 0;
		//オブジェクトデータ 
		for (i=0;i < vnum;i++) {
			//とりあえず位置のみの構成
			//個数
			short num = get_s_data_buff(data,pos);
			pos +=2;
			//番号
			short obj_type = get_s_data_buff(data,pos);
			if (obj_type != 0) {
				_obj_num_chg_tbl[obj_type] = obj_num++;
			}
			pos +=2;
			for (j=0;j < num;j++) {
				_obj_data_tbl[_obj_data_cnt][0] = get_s_data_buff(data,pos);
				pos +=2;
				_obj_data_tbl[_obj_data_cnt][2] = get_s_data_buff(data,pos);
				pos +=2;
				_obj_data_tbl[_obj_data_cnt][1] = (short)get_hi(_obj_data_tbl[_obj_data_cnt][0],_obj_data_tbl[_obj_data_cnt][2]);
				//型
				_obj_data_tbl[_obj_data_cnt][3] = obj_type;

				//変換行列にオブジェクトの情報セット
				_mobj_data_tbl[_obj_data_cnt] = new AffineTrans();
				mat_setIdentity(_mobj_data_tbl[_obj_data_cnt]);
				i3d_Translate(_mobj_data_tbl[_obj_data_cnt],_obj_data_tbl[_obj_data_cnt][0],_obj_data_tbl[_obj_data_cnt][1],_obj_data_tbl[_obj_data_cnt][2]);
				if(obj_type == 1){
					i3d_RotateY(_mobj_data_tbl[_obj_data_cnt],_wind_vec);
				}
				else{
					i3d_RotateY(_mobj_data_tbl[_obj_data_cnt],j*50%360);
				}
				_obj_data_cnt++;
			}
		}

		int tmp_id = 0;
		if (get_hole_chg_flg() == true) {
			tmp_id = 1;
		}
		_st_x = _obj_data_tbl[tmp_id][0];
		_st_z = _obj_data_tbl[tmp_id][2];

		//ゴールは次
		tmp_id++;
		if (get_hole_chg_flg() == true) {
			tmp_id = 3;
		}
		else {
			tmp_id = 2;
		}
		
		_ed_x = _obj_data_tbl[tmp_id][0];
		_ed_y = _obj_data_tbl[tmp_id][1];
		_ed_z = _obj_data_tbl[tmp_id][2];
	}

	void map_atr_set (byte [] data) {
		int i,j;

		_hit_chip_atr_idx_tbl =null;
		_hit_chip_atr_tbl = null;

		System.gc();

		int pos;
		pos = 0;
		
		_hit_chip_x_max = data[pos++];
		_hit_chip_z_max = data[pos++];
		byte chip_num = data[pos++];
		_hit_chip_size_x = data[pos++];
		_hit_chip_size_z = data[pos++];

		_hit_chip_atr_idx_tbl = new byte[_hit_chip_x_max][_hit_chip_z_max];

		for (j=0;j < _hit_chip_z_max;j++) {
			for (i=0;i < _hit_chip_x_max;i++) {
				_hit_chip_atr_idx_tbl[i][j] = data[pos++];
			}
		}

		//属性番号毎にデータをセット * 属性数
		_hit_chip_atr_tbl = new byte[ chip_num] [_hit_chip_size_x][_hit_chip_size_z];

		//属性数分からセット
		for (int cnt =0; cnt < chip_num;cnt++) {
			//サイズ
			for (j=0;j<_hit_chip_size_z;j++) {
				for (i=0;i<_hit_chip_size_x;i++) {
					_hit_chip_atr_tbl[cnt][i][j] = data[pos++];
				}
			}
		}
	}

	void gen_init(int msg_type) {
		_genCntDraw = 0;
		_genCnt=0;
		_msg_type = msg_type;
		paint_exec();
		sleep(200);
	}

	void gen_end() {
		_genCnt=100;
		paint_exec();
		sleep(200);

	}

	void zip_data_make(int image_num,int obj_num,
		int fig_num,int tex_num,int act_num,
		int img_num,int cip_num,String bin_name){

		//先頭（番号持っている）データの取得
		//サイズ格納用バッファ
		int i,j;
		byte data[];

		int obj_cnt = cip_num;

		int fig_cnt = fig_num;
		int tex_cnt = tex_num;
		int act_cnt = act_num;
		int img_cnt = img_num;


		//ホール別データのロード(マップデータ,asset,各種テクスチャ)
		int map_hole = _hole % 9;
		int PbinFlag = 1;

		if (PbinFlag == 0) {
			data = new byte[get_data_size(bin_name + "_size" ,1)];
			getRecord(2,data,0,0);
		}
		else {
			data = new byte[1024 * 20];

			g_in_open( );
			_genFlg = false;
			_get_data_sub(bin_name + ".pbin" ,data,1,0,2);
		}

		//バイナリ格納数のロード
		int _bin_cnt=get_s_data_buff(data,0);


		int loadpos =0;
		if (PbinFlag != 0) {
			_genFlg = false;
			_get_data_sub(bin_name + ".pbin" ,data,1,0,(_bin_cnt + 1) * 4);
		}
		else {
			loadpos = 2;
		}

		int flg_type = 0;

		//キャラだけフラグ立てる
		if (fig_num == 14) {
			flg_type = 1;
		}

		if (flg_type != 0) {
			set_genOfs(image_num,2);
		}
		else {
			set_genOfs(image_num,_bin_cnt);
		}

		for (i=0;i < _bin_cnt ;i++) {

			//フラグ時は現在のホール分のみ処理
			if ((flg_type != 0) && (PbinFlag == 0)) {
				if (map_hole != i) {
					continue;
				}
			}


			int tmp_data = get_i_data_buff(data,i*4 + loadpos );
			int adr = tmp_data >> 24 ;
			int buff_adr = tmp_data & 0xFFFFFF;
			int bin_size = (get_i_data_buff(data,(i + 1) * 4 + loadpos) & 0xFFFFFF) - buff_adr;

			byte buff[] = new byte[bin_size];

			if( PbinFlag != 0 ){
				_genFlg = false;
				_get_data_sub(bin_name + ".pbin" ,buff,1,0,bin_size);
				_genFlg = true;
				//読み進めるだけで他ホールのデータは使わない
				if ((flg_type != 0) && (map_hole != i)) {
					buff=null;
					System.gc();
					continue;
				}
			}
			else {
				System.arraycopy(data,buff_adr,buff,0,bin_size);
			}

			switch (adr) {
			
				case 0:

					//データアドレス
					_fig_adr[fig_cnt] = buff_adr;
					//データサイズ
					_fig_size[fig_cnt] = bin_size;

					//セット
					i3d_makeFigure(fig_cnt,buff);
					//設定されたら次へ
					fig_cnt++;
				break;


				case 1:
					//データアドレス
					_tex_adr[tex_cnt] = buff_adr;
					//データサイズ
					_tex_size[tex_cnt] = bin_size;

					//セット
					i3d_makeTexture(tex_cnt,buff);
					//設定されたら次へ
					tex_cnt++;
				break;


				case 2:

					//データアドレス
					_act_adr[act_cnt] = buff_adr;
					//データサイズ
					_act_size[act_cnt] = bin_size;

					//セット
					i3d_makeActionTable(act_cnt,buff);
					//設定されたら次へ
					act_cnt++;
				break;

				case 3:

					_image_adr[img_cnt] = buff_adr;
					_image_size[img_cnt] = bin_size;

					//セット
					obj_make_buff(buff,img_cnt,0);
					//設定されたら次へ
					img_cnt++;

				break;

				case 4:

					obj_make_buff(buff,obj_cnt++,1);

				break;

				case 5:

					map_bin_set(buff);

					//マップセットしたタイミングで現在作成中のホールのパラメータをアップデート
					_max_yard = _map_yard_tbl[_hole];
					_par = _par_tbl[_hole];

				break;


				case 6:

					map_atr_set(buff);

				break;
	
				case 8:
					ptn_load(buff);
				break;

				case 9:
					img_cnt = cip_make(buff,img_cnt);
				break;

			}
			buff=null;
			System.gc();

			gage_ctrl(1);
		}
		if (PbinFlag != 0) {
			g_in_close( );
		}
		data=null;
		System.gc();

	}

	static int obj_make_buff(byte[] data ,int pos,int type) {
		
		//pic
		Image buff_pic;
		try {
			switch (type) {
				case 0:
					buff_pic = Image.createImage(data,0,data.length);
					pat[pos++] = buff_pic;
				break;
				case 1:
					if (pos < 0xb) {
						aPre.getPhrase("" + pos,pos);
					}
					pos++;
				break;
			}
			System.gc();
		} catch(Exception e) {}
		
		return pos;
	
	}

	//解凍
	int un_bit_data_chg(short[] tmp_data,byte[] data,int add_pos) {
		int pos = add_pos;
		byte p_bit = data[pos++];
		int flip_bytes = 0;
		int flip_mask = (1 << p_bit) - 1;
		int j;

		for (j =0; j < 4;j++) {
			flip_bytes |= ((data[pos++] & 0xFF) << (j * 8));
		}

		int shift 		= 0;
		int shift_size 	= 0;
		int tmp 		= 0;
		for (j =0; j < flip_bytes;) {
			shift = data[pos++] & 0xFF;
			shift |= tmp;
			shift_size += 8;
			for (; shift_size >= p_bit; ) {
				shift_size -= p_bit;
				tmp_data[j++] = (short)((shift >> shift_size) & flip_mask);
				shift &= ((1 << shift_size) * flip_mask) ^ 0xFFFFFFFF;
			}
			tmp = shift << 8;
		}


		return (pos - add_pos);
	}


	//msg
	static void load_msg_disp() {

		setColor(0 );
		fillRect(0,0,240,240);

		if (_load_disp_cnt % 2 == 0) {
			setColor(0xFFFFFF);
		}
		else {
			setColor(0xFF0000);
		}

		if (_msg_type != 1) {
			drawStringCenter(STR_LOADING ,(240 >> 1), (240 >> 1) + 20 );
			drawStringCenter(STR_LOADING2 ,(240 >> 1), (240 >> 1) + 40 );
		}
		wait_gage();
		_load_disp_cnt ++;
	}

	void num_image_make(int num) {
		if (pat[num] == null) {
			byte[] image_bin = new byte[_image_size[num]];

			_genFlg = false;
			_get_data_sub("base.pbin" ,image_bin,1,_image_adr[num],_image_size[num]);

			obj_make_buff(image_bin,num,0);
		}
	}

	void ptn_load (byte[] data) {
		int pos = 0;
		byte pro = data[pos++];
		pos += 2;

		int data_num = (data.length - pos) / 4;
		int i,j = 0;

		// 1.5倍して端数は切り上げ
		for (i=0;i < data_num;i++) {
			for (j=0; j < 4 ;j++) {
				_image_ptn_data[i][j] = (short)((data[pos] & 0xFF) * 15 / 10);
				if ((data[pos] * 15) % 10 != 0) {
					_image_ptn_data[i][j]++;
				}
				pos++;
			}
		}
	}

	int cip_make (byte[] data,int pos) {
		int add_pos = 0;
		short add_num = get_s_data_buff(data,add_pos);
		add_pos += 2;
		byte[] add_data = new byte[add_num];
		System.arraycopy(data,add_pos,add_data,0,add_num);

		add_pos += add_num;

		while (add_pos < data.length ) {
			short in_add_num = get_s_data_buff(data,add_pos);
			add_pos += 2;

			byte[] all_data = new byte[add_num + in_add_num];
			System.arraycopy(add_data,0,all_data,0,add_num);
			System.arraycopy(data,add_pos,all_data,add_num,in_add_num);

			add_pos += in_add_num;

			obj_make_buff(all_data,pos++,0);
			all_data=null;
			System.gc();

		}
		add_data=null;
		System.gc();
		return pos;
	}

	void chara_make() {

		//キャラクターモデル作成
		int id =0;

		int size = 0;

		int tmp_cnt =1;

		_genFlg = false;

		//フィグ
		for (tmp_cnt=0; tmp_cnt < 6; tmp_cnt++) {
			id = 3 + tmp_cnt;
			if (_fig_tbl[id] == null) {
				size = _fig_size[id];

				byte[] bin_figure = new byte[size];

				if (id < 8) {
					_get_data_sub("base.pbin" ,bin_figure,1,_fig_adr[id],size);
				}
				else {
					_get_data_sub("base2.pbin" ,bin_figure,1,_fig_adr[id],size);
				}

				i3d_makeFigure(id,bin_figure);
				bin_figure=null;
				System.gc();
			}
		}

		//テクスチャ
		for (tmp_cnt=0; tmp_cnt < 2; tmp_cnt++) {
			id = 0 + tmp_cnt;
			if (_tex_tbl[id] == null) {
				size = _tex_size[id];

				byte[] bin_texture = new byte[size];

				_get_data_sub("base2.pbin" ,bin_texture,1,_tex_adr[id],size);

				i3d_makeTexture(id,bin_texture);
				bin_texture=null;
				System.gc();
			}
		}

		//アクション
		for (tmp_cnt=0; tmp_cnt < 4; tmp_cnt++) {
			id = 2 + tmp_cnt;
			if (_act_tbl[id] == null) {
				size = _act_size[id];

				byte[] bin_act = new byte[size];
				if (id == 0) {
					_get_data_sub("base.pbin" ,bin_act,1,_act_adr[id],size);
				}
				else {
					_get_data_sub("base2.pbin" ,bin_act,1,_act_adr[id],size);
				}
				i3d_makeActionTable(id,bin_act);
				bin_act=null;
				System.gc();
			}
		}

		//フィグにテクスチャを設定
		for (tmp_cnt=0; tmp_cnt < 3; tmp_cnt++) {
			id = 3 + tmp_cnt;
			_fig_tbl[id].setTexture(_tex_tbl[0]);
		}

		for (tmp_cnt=0; tmp_cnt < 3; tmp_cnt++) {
			id = 6 + tmp_cnt;
			_fig_tbl[id].setTexture(_tex_tbl[1]);
		}
		
		System.gc();
	}

	void chara_free() {
		int id =0;

		int other = (_char_num + 1) % 2;

		int tmp_cnt =1;

		//フィグ
		for (tmp_cnt=0; tmp_cnt < 3; tmp_cnt++) {
			id = 3 + tmp_cnt + (other * 3);
			_fig_tbl[id] = null;
		}

		//テクスチャ
		id = 0 + other;
		_tex_tbl[id] = null;


		//アクション
		for (tmp_cnt=0; tmp_cnt < 2; tmp_cnt++) {
			id = 2 + tmp_cnt + (other * 2);
			_act_tbl[id] = null;
		}

		System.gc();
	}

	// LWM -> ヤード
	static int LWMtoYARD(int step) {
		return (step ) / (YLWM);
}
	// ヤード -> LWM
	static int YARDtoLWM(int step) {
		return (step) * (YLWM);
	}


	static int get_ball_pow(int power ,int deg ,int atr ) {
		int tmp_power = power * hit_atr_pow[atr][3] / 100;
		tmp_power = get_r_pow(tmp_power,deg);

		return tmp_power;
	}

    static int get_r_pow(int r, int deg) {
        int step = 1;
        int min = 0;
        int max = 80;

        //二分探索で真ん中を探す
        //最小最大の間で探す
        while (min < max) {
            int i = (min + max) / 2;
            if (r < get_shot_r(i, deg)) {
                max = i - step;
            } else {
                min = i + step;
            }
        }

        //範囲を決める
        if (min > step) {
            min = min - step;
        } else {
            min = 0;
        }
        if (max < 80 - step) {
            max = max + step;
        } else {
            max = 80;
        }

        for (int p = min; p < max; p += step) {
            int b = get_shot_r(p, deg);
            //現在の範囲から探す
            int b2 = get_shot_r(p + step, deg);
            if (r < b || r > b2) {
                continue;
            }

            if (r - b > b2 - r) {
                p = p + step;
            }
            return p;
        }
        return 0;

    }

    static int get_shot_r(int f, int da)//転がり除く
    {
        int _f = f * YLWM;
        int _saf = 0;
        if (da == 0) {
            int b = (hit_atr_pow[3][0]);
            for (; _f >= YLWM; _f -= b / 10) {
                _saf += _f / 10;
            }
            _saf /= YLWM;
        } else {
            //比率を求める
            int v = (int) ((long) (f * get_cos(da)) * (f * get_sin(da)) * 2L * 10L / 107L / 4096L / 4096L);
            int sub = 40 - da;
            if (sub < 5) {
                sub = 5;
            }
            int ratio = 100 + sub;
            //軌道＾2
            _saf = (v * ratio) / 100;
        }
        return _saf;
    }

    static int get_face_num(int sd_x, int sd_z) {
        int _chk_x;
        int _chk_z;
        int vt_vec_buf[] = new int[12];
        int _fk, _fk2;
        int _sub_nm;
        int ver_chk_max;

        _chk_x = (sd_x - _hit_ofs_x) / _hit_add_x;
        _chk_z = (sd_z - _hit_ofs_z) / _hit_add_z;
        if ((_chk_x < 0) || (_chk_x >= _hit_x_max)) {
            return (0xffff);
        }
        if ((_chk_z < 0) || (_chk_z >= _hit_z_max)) {
            return (0xffff);
        }

        for (_fk2 = _hit_pos_tbl[_chk_x][_chk_z]; _fk2 < _hit_pos_tbl[_chk_x + 1][_chk_z]; _fk2++) {
            _fk = _hit_tbl[_fk2];
            //算出した三角脳の頂点を入れる
            _sub_nm = 0;
            ver_chk_max = _face_tbl[_fk][0];
            for (int i = 0; i < ver_chk_max; i++) {
                //頂点ｘ
                vt_vec_buf[_sub_nm++] = _ver_tbl[_face_tbl[_fk][i + 1]][0];
                //頂点ｚ
                vt_vec_buf[_sub_nm++] = _ver_tbl[_face_tbl[_fk][i + 1]][2];


            }

            //メカの場所が三角脳の中？
            if (point_in_chk(sd_x, sd_z, vt_vec_buf, ver_chk_max)) {
                return (_fk);
            }
        }
        return (0xffff);
    }

    static int get_hi(int x, int z) {
        int fk;
        Vector3D vd;
        fk = get_face_num(x, z);
        if (fk == 0xffff) {
            return (-300);
        }
        vd = new Vector3D(x, 0, z);
        return (i3d_face_distance(vd, fk));
    }

    static int get_hit_atr(Vector3D sd, int face) {
        int atr;
        Vector3D vd;
        int x, z;
        int idx;
        vd = i3d_pos_uv(sd, face);
        x = vd.x;
        z = vd.y;
        idx = _hit_chip_atr_idx_tbl[x / _hit_chip_size_x][z / _hit_chip_size_z] & 0xff;
        atr = _hit_chip_atr_tbl[idx][x % _hit_chip_size_x][z % _hit_chip_size_z];
        if (atr == 3) {
            //属性3の時は get_green_pos で求め直す
            atr = get_green_pos(sd);
        }
        return (atr);
    }

    void view_chg() {
        int set_flag;
        int x, z;
        int deg;
        int c_rad;

        set_flag = 0;
        x = 0;
        z = 0;
        if (_view_chg_mode == 0) {
            //ボールの先の左右にカメラ位置を探す
            deg = get_deg(_scam.x, _scam.z, _ball_x, _ball_z);
            c_rad = 1000;
            while (c_rad <= 2000) {

                for (int i = 0; i < 2; i++) {
                    x = _scam.x + (_ball_x - _scam.x) * 2 + c_rad * get_cos((deg + 270 + 180 * i) % 360) / 4096;
                    z = _scam.z + (_ball_z - _scam.z) * 2 + c_rad * -get_sin((deg + 270 + 180 * i) % 360) / 4096;
                    if ((x > _map_min_x) && (x < _map_max_x) && (z > _map_min_z) && (z < _map_max_z)) {
                        set_flag = 1;
                        c_rad = 2000;
                        break;
                    }
                }
                c_rad += 1000;
            }
        } else if (_view_chg_mode == 2) {//直上からみる
            if (_ball_x > 0) {
                x = _ball_x - 750;
            } else {
                x = _ball_x + 750;
            }
            if (_ball_z > 0) {
                z = _ball_z - 750;
            } else {
                z = _ball_z + 750;
            }
            set_flag = 1;
        } else {
            return;
        }

        if (set_flag != 0) {
            if ((x > _map_min_x) && (x < _map_max_x) && (z > _map_min_z) && (z < _map_max_z)) {
                _vCamera.x = x;
                _vCamera.z = z;
            } else {
                _view_chg_mode = 2;
                return;
            }
            _vCamera.y = get_hi(_vCamera.x, _vCamera.z) + 500;
            if (_vCamera.y < 500) {
                _vCamera.y = 500;
            }
            _view_chg_mode = 1;
            return;
        }

        _view_chg_mode = 2;

    }

    void shot_move() {
        if (!_tree_hit_flg && (_ball_hit_atr == 2 || _ball_hit_atr == 3 || _ball_hit_atr == 4 || _ball_hit_atr == 6)) {
            _water_sx = _ball_x;
            _water_sz = _ball_z;
        }
        int spd = get_sqrt(_ball_spd_x * _ball_spd_x + _ball_spd_z * _ball_spd_z);

        //風の影響（高さに比例）
        int height = (_ball_y - _ball_high) / YLWM;
        if (height < 0) {
            height = 0;
        }
        int wind_x = _wind_spd * height * get_cos(_wind_vec) * _wind_per / 100 / 4096;
        int wind_z = _wind_spd * -1 * height * get_sin(_wind_vec) * _wind_per / 100 / 4096;
        int add_x = wind_x;
        int add_z = wind_z;

        //横回転による曲がり
        int fade_deg = 0;
        if (_ball_point_x > 0) {
            fade_deg = (_shot_deg + 90) % 360;
        }
        if (_ball_point_x < 0) {
            fade_deg = (_shot_deg + 270) % 360;
        }
        if (_ball_point_x != 0) {
            int spin = chara_data[_char_num][5];
            if (_spin_korogari_cnt == 0) {
                if (_fade_spd == 0) {
                    _fade_spd++;
                } else {
                    _fade_spd += 25;
                }
                int fade_x = _fade_spd * spin / 100 * get_cos(fade_deg) / 4096;
                int fade_z = _fade_spd * spin / 100 * -1 * get_sin(fade_deg) / 4096;
                add_x += fade_x;
                add_z += fade_z;
            }
        }
        int mv_x = _ball_spd_x;
        int mv_z = _ball_spd_z;
        if (spd >= YLWM) {
            mv_x += add_x;
            mv_z += add_z;
        }
        boolean hit = obj_hit_chk(_ball_x, _ball_y, _ball_z, _ball_x + _ball_spd_x / 10,
                _ball_y + _ball_spd_y / 10, _ball_z + _ball_spd_z / 10);
        boolean cup_in = cup_in_chk(_ball_x, _ball_y, _ball_z, _ball_x + _ball_spd_x / 10,
                _ball_y + _ball_spd_y / 10, _ball_z + _ball_spd_z / 10);
        if (!hit) {
            if (!_map_over_flg) {
                _ball_x += mv_x / 10;
                _ball_z += mv_z / 10;
            }
            _ball_y += _ball_spd_y / 10;
        } else {
            snd_req(2);
            _spin_korogari_cnt = 10;
        }
        set_ball_data();
        //マップ外
        if (_ball_face_num == 0xffff) {
            _ball_spd_x = 0;
            _ball_spd_z = 0;
            _map_over_flg = true;
            if (!hit && !_map_over_flg) {
                _ball_x -= mv_x;
                _ball_z -= mv_z;
            }
        }
        if (_ball_y > _ball_high) {
            //空中
            _ball_spd_y -= YARDtoLWM(107) / 10 / 10;
            int yard = get_sub_yard(_player_x, _player_z, _ball_x, _ball_z);
            if (_view_chg_mode == 0 && (_ball_spd_y < 0 || yard > _save_shot_r / 2)) {
                view_chg();
            }
        } else {
            //着地
            short bound = hit_atr_pow[_ball_hit_atr][1];
            short bound_y = hit_atr_pow[_ball_hit_atr][2];
            short friction = hit_atr_pow[_ball_hit_atr][0];
            if (_ball_hit_atr == 7 && _map_over_flg) {
                _ball_spd_z = 0;
                _ball_spd_y = 0;
                _ball_spd_x = 0;
            }
            if (abs(_ball_spd_y) > YARDtoLWM(107) / 10 / 10 * 2) {
                _ball_spd_x = _ball_spd_x * bound / 100;
                _ball_spd_z = _ball_spd_z * bound / 100;
            }
            _ball_spd_y = -_ball_spd_y * bound_y / 100;
            if (_ball_spd_y > YARDtoLWM(107) / 10 / 10) {
                //バウンド
                _ball_y = _ball_high + 1;
                if (_spin_korogari_cnt < 3) {
                    if (_spin_korogari_cnt == 0) {
                        int spin = chara_data[_char_num][5];
                        int deg = get_deg(0, 0, _ball_spd_x, -_ball_spd_z);
                        _spin_korogari_spd_x = YLWM * 4 * spin / 100 * _ball_point_y * get_cos(deg) / 4096;
                        _spin_korogari_spd_z = YLWM * 4 * spin / 100 * _ball_point_y * -1 * get_sin(deg) / 4096;
                    }
                    _ball_spd_x -= _spin_korogari_spd_x * bound / 20;
                    _ball_spd_z -= _spin_korogari_spd_z * bound / 20;
                    _spin_korogari_spd_x /= 2;
                    _spin_korogari_spd_z /= 2;
                    _spin_korogari_cnt++;
                }
            } else {
                //転がり
                if (_view_chg_mode == 2 && _ball_hit_atr != 7) {
                    view_chg();
                }
                _ball_spd_y = 0;
                _ball_y = _ball_high;
                int stop_ok = 1;
                Vector3D g = new Vector3D(0, 0, 0);
                if (_ball_face_num != 0xffff) {
                    g = i3d_g_vector(_ball_ver_num_tbl);
                }
                //傾斜による加速
                int slope_x = -g.y * g.x / 4096 / 10 * _atr_deg_per / 100 / 10;
                int slope_z = -g.y * g.z / 4096 / 10 * _atr_deg_per / 100 / 10;
                _ball_spd_x += slope_x;
                _ball_spd_z += slope_z;
                int deg = get_deg(0, 0, _ball_spd_x, -_ball_spd_z);
                int old_x = _ball_spd_x;
                int fric_x = friction * get_cos(deg) / 4096 / 10;
                if (abs(slope_x) > abs(fric_x)) {
                    stop_ok = 0;
                }
                _ball_spd_x -= fric_x;
                if (old_x >= 0 && _ball_spd_x <= 0 || old_x <= 0 && _ball_spd_x >= 0) {
                    _ball_spd_x = 0;
                }
                int old_z = _ball_spd_z;
                int fric_z = friction * get_sin(deg) / 4096 / 10;
                if (abs(slope_z) > abs(fric_z)) {
                    stop_ok = 0;
                }
                _ball_spd_z += fric_z;
                if (old_z >= 0 && _ball_spd_z <= 0 || old_z <= 0 && _ball_spd_z >= 0) {
                    _ball_spd_z = 0;
                }
                int spd2 = get_sqrt(_ball_spd_x * _ball_spd_x + _ball_spd_z * _ball_spd_z);
                if (spd2 < YLWM && stop_ok != 0 && !_tree_hit_flg) {
                    _ball_spd_z = 0;
                    _ball_spd_x = 0;
                    _ball_y = _ball_high;
                    game_mode_chg(14);
                    _green_chara_disp = true;
                }
                if (cup_in) {
                    if (spd2 > YLWM * 5) {
                        //速すぎるとカップを越える
                        _ball_y += YLWM / 3;
                        if (spd2 > YLWM * 7) {
                            _ball_spd_x /= 3;
                            _ball_spd_z /= 3;
                        }
                    } else {
                        snd_req(8);
                        _ball_x = _ed_x;
                        _ball_y = _ed_y;
                        _ball_z = _ed_z;
                        clear_anim_init();
                    }
                }
            }
        }
        //軌跡を記録
        move_ball_point[move_ball_point_cnt % 30][0] = _ball_x;
        move_ball_point[move_ball_point_cnt % 30][1] = _ball_y;
        move_ball_point[move_ball_point_cnt % 30][2] = _ball_z;
        move_ball_point_cnt++;
    }

    static void clear_anim_init() {
        _clear_dlg_timer = 0;
        game_mode_chg(15);
        _act_timer = 0;
        _clear_anim_timer = 0;
        _green_chara_disp = true;
    }

    static int get_sub_yard(int x1, int z1, int x2, int z2) {
        return LWMtoYARD(get_sqrt((x1 - x2) * (x1 - x2) + (z1 - z2) * (z1 - z2)));
    }

    boolean obj_hit_chk(int _ba_x, int _ba_y, int _ba_z//球
                        , int _ba_x2, int _ba_y2, int _ba_z2)//先の
    {
        int t_flg = 0;
        int i, i2;
        Vector3D _sd2 = new Vector3D(_ba_x2 - _ba_x, _ba_y2 - _ba_y, _ba_z2 - _ba_z);
        for (i = 0; i < _obj_data_cnt; i++) {
            switch (_obj_data_tbl[i][3]) {
                case 2://木
                    for (i2 = 0; i2 < 3; i2++) {
                        if (i3d_hit_line_sphere(_sd2
                            , new Vector3D(_obj_data_tbl[i][0] - _ba_x, _obj_data_tbl[i][1] - _ba_y + 165 * i2, _obj_data_tbl[i][2] - _ba_z)
                            , 230)) {
                            t_flg = 1;
                            break;
                        }
                    }
                    break;
            }
        }

        if (t_flg != 0) {
            if (!_tree_hit_flg) {
                //ぶつかった位置でボールセット
                _ball_x = _ba_x;
                _ball_y = _ba_y;
                _ball_z = _ba_z;
                if (get_sub_yard(_player_x, _player_z, _ball_x, _ball_z) <= 3) {
                    _ball_spd_x = -_ball_spd_x / 2;
                    _ball_spd_y = -_ball_spd_y / 5;
                    _ball_spd_z = -_ball_spd_z / 2;

                    if ((_club_num < 8) && (_ball_y < _ball_high + (YLWM))) {
                        _ball_y = _ball_high + (YLWM);

                    }
                } else {
                    //飛距離を縮めてもくずれ度合いは小さく
                    _ball_spd_x = -_ball_spd_x / 5;
                    _ball_spd_y = -_ball_spd_y / 5;
                    _ball_spd_z = -_ball_spd_z / 5;
                }
                _tree_hit_flg = true;
                return true;
            }

            //既にぶつかった状態の時
            //木があたった時のベクールを修正
            if (abs(_ball_spd_x) < YLWM * 6) {
                if (_ball_spd_x == 0) {
                    _ball_spd_x = 1;
                }
                //六倍になるようにしとく
                _ball_spd_x = _ball_spd_x / abs(_ball_spd_x) * (YLWM * 6);
            }
            if (abs(_ball_spd_z) < YLWM * 6) {
                if (_ball_spd_z == 0) {
                    _ball_spd_z = 1;
                }
                //六倍
                _ball_spd_z = _ball_spd_z / abs(_ball_spd_z) * (YLWM * 6);
            }
        } else {
            _tree_hit_flg = false;
        }

        return false;
    }

    boolean cup_in_chk(int _ba_x, int _ba_y, int _ba_z//球
                       , int _ba_x2, int _ba_y2, int _ba_z2)//先の
    {
        if ((i3d_hit_line_sphere(new Vector3D(_ba_x2 - _ba_x, _ba_y2 - _ba_y, _ba_z2 - _ba_z), new Vector3D(_ed_x - _ba_x, _ed_y - _ba_y, _ed_z - _ba_z), 25))) {
            return true;
        }

        return false;
    }

    static void ret_menu() {
        if (_menu_num == 2 || _menu_num == 6) {
            if (_sound_flg) {
                data_work[4] = 1;
            } else {
                data_work[4] = 0;
            }
            set_base_data(4, 1);
        }
        int _next = ret_menu_num[_menu_num];
        golf_menu_init();
        if (_next != -1) {
            _menu_num = _next;
            _menu_cur = _menu_cur_save[_menu_num];
        }
    }

    static void golf_menu_init() {
        _menu_cur = 0;
        _menu_cur_wait = 0;
        _menu_opt_cur_wait = 0;
    }
void golf_menu(){
    int sel=0;
    int best=0;
    int opt_ofs_y=0;
    int title_ofs_y=0;
    if(_menu_num>=0&&_menu_num<=2){
        spr_draw(0,0,0,1);
        best=data_work[8]&255;
        if(best!=216){
            spr_draw(23,128,194,1);
            num_draw(best,219,198,8,3,false,25);
        }
    }
    _menu_cur_save[_menu_num]=_menu_cur;
    switch(_menu_num){
        case 5:
            menu_back();
            menu_dlg_paint(3,73,234,141);
            setColor(RGB(1,1,197));
            drawStringCenter(STR_MENU,120,99);
            sel=menu_main(132,24,_game_opt_menu,0);
            switch(sel){
                case 0:
                    _menu_num=6;
                    break;
                case 1:
                    _menu_num=7;
                    break;
                case 2:
                    _help_page=0;
                    _help_cur_timer=0;
                    _menu_num=8;
                    break;
                case 3:
                    _menu_num=9;
                    golf_menu_init();
                    _menu_cur=1;
                    break;
            }
            break;
        case 6:
        case 2:
            short ofs_x=0;
            short ofs_y=0;
            short str_ofs_x=0;
            if(_menu_num==2){
                ofs_x=8;
                ofs_y=-20;
                str_ofs_x=-3;
            }else{
                ofs_y=-54;
            }
            if(_menu_num==2){
                setColor(16776960);
                drawStringCenter(STR_SOUND,120+ofs_x,174+ofs_y);
            }else{
                menu_back();
                menu_dlg_paint(3,73,234,93);
                setColor(RGB(1,1,197));
                drawStringCenter(STR_SOUND2,120,99);
            }
            if((_joyCnter&4112)!=0||(_joyCnter&8256)!=0){
                _sound_flg=!_sound_flg;
				snd_stop();
            }
            setColor(16728128);
            String s="";
            if(_sound_flg) s=STR_ON;
            else s=STR_OFF;
            drawStringCenter(s,120+ofs_x+str_ofs_x,198+ofs_y);
            drawStringCenter("< "+s+" >",120+ofs_x+str_ofs_x,198+ofs_y);
            break;
        case 7:
            disp_score();
            break;
        case 9:
            menu_back();
            menu_dlg_paint(3,73,234,93);
            setColor(RGB(1,1,197));
            drawStringCenter(_game_opt_menu[3]+"?",120,99);
            sel=menu_main(132,24,_yes_no_menu,0);
            switch(sel){
                case 0:
                    game_mode_chg(21);
                    _option_in=false;
                    break;
            }
            if(sel!=-1){
                ret_menu();
                break;
            }
            break;
        case 8:
        case 4:
            help_disp();
            break;
        case 3:
            if((data_work[8]&255)<216){
                _hole=18;
                for(int h=0;h<18;h++){
                    data_work[10+h]=data_work[240+h];
                    data_work[28+h]=data_work[258+h];
                }
            }else{
                _hole=0;
            }
            disp_score();
            break;
        case 1:
            sel=menu_main(141+opt_ofs_y-10,24,_title_opt_menu,16777215);
            switch(sel){
                case 0:
                    _menu_num=2;
                    break;
                case 1:
                    _menu_num=3;
                    break;
                case 2:
                    _help_page=0;
                    _help_cur_timer=0;
                    _menu_num=4;
                    break;
            }
        default:
           break;
        case 0:
            sel=menu_main(129+title_ofs_y-10+4,24,_title_menu,16777215);
            if(sel==1&&data_work[6]==0){
                sel=0;
            }
            switch(sel){
                case 0:
                    for(int h=0;h<18;h++){
                        data_work[10+h]=0;
                        data_work[28+h]=0;
                    }
                    _hole=0;
                    _act_timer=0;
                    _char_sel_deg=270;
                    game_mode_chg(2);
                    title_map_free();
                    num_image_make(7);
                    chara_make();
                    break;
                case 1:
                    get_base_data();
                    _hole=data_work[5];
                    title_map_free();
                    chara_make();
                    _char_num=data_work[3];
                    chara_free();
                    _not_flip_cnt=1;
                    game_mode_chg(4);
                    snd_stop();
                    break;
                case 2:
                    _menu_num=1;
                    golf_menu_init();
                    break;
                case 3:
                    terminate_flg=true;
                    break;
            }
            break;
    }
}
  static int menu_main(int y,int dy,String items[],int color){
        int num=items.length;
        if((_joyCnter&1028)!=0){
            if(_menu_cur==0)
                _menu_cur=num-1;
            else
                _menu_cur--;
            _menu_cur_wait=0;
        }
        if((_joyCnter&2304)!=0){
            if(_menu_cur==num-1)
                _menu_cur=0;
            else
                _menu_cur++;
            _menu_cur_wait=0;
        }
        if(_menu_cur_wait%8<4){
            int cur_ofs_y=(font.getHeight()-10)/2;
            cur_ofs_y+=10;
            cur_ofs_y=(cur_ofs_y*15)/10;
            off.setFont(font);
            spr_draw(75,120-(font.stringWidth(items[_menu_cur])/2)*15/10-17,(y+_menu_cur*dy)-cur_ofs_y,1);
        }
        setColor(color);
        for(int n=0;n<num;n++)
            drawStringCenter(items[n],120,y+n*dy);

        _menu_cur_wait++;
        if((_joyTrg&16416)!=0)
            return _menu_cur;
        else
            return -1;
    }

	void menu_back(){
		make_menu_back();
		drawImage(_menu_back_pat,3,3);
	}

	void make_menu_back(){
	int save_w=offwidth;
	int save_h=offheight;
	offwidth=0;
	offheight=0;
	if(_menu_back_pat==null){
		_menu_back_pat=Image.createImage(156,156);
		Graphics save_off=off;
		off=_menu_back_pat.getGraphics();
		for(int row=0;row<6;row++){
			for(int col=0;col<6;col++)
				spr_draw(76+(col+row)%2,(col*26*15)/10,(row*26*15)/10,1);

		}

		off=save_off;
	}
	_make_menu_back_flg=true;
	offwidth=save_w;
	offheight=save_h;
	}

	void del_menu_back(){
		if(!_make_menu_back_flg&&_menu_back_pat!=null){
			_menu_back_pat=null;
			System.gc();
		}
	}

	void menu_dlg_paint(int x,int y,int w,int h){
		x=(x*10)/15;
		y=(y*10)/15;
		w=(w*10)/15;
		h=(h*10)/15;
		nor_drawImage(pat[19],x,y,_panel_data[0][0],_panel_data[0][1],_panel_data[0][2],_panel_data[0][3]);
		nor_drawImage(pat[19],(x+w)-_panel_data[2][2],y,_panel_data[2][0],_panel_data[2][1],_panel_data[2][2],_panel_data[2][3]);
		nor_drawImage(pat[19],x,(y+h)-_panel_data[5][3],_panel_data[5][0],_panel_data[5][1],_panel_data[5][2],_panel_data[5][3]);
		nor_drawImage(pat[19],(x+w)-_panel_data[2][2],(y+h)-_panel_data[5][3],_panel_data[7][0],_panel_data[7][1],_panel_data[7][2],_panel_data[7][3]);
		int part_w;
		int px=x+_panel_data[0][2];
		for(int rest_w=(w-_panel_data[0][2])-_panel_data[2][2];rest_w>0;rest_w-=part_w){
			part_w=rest_w;
			if(part_w>_panel_data[1][2]) part_w=_panel_data[1][2];
			for(int side=0;side<2;side++){
				int part=1+side*5;
				nor_drawImage(pat[19],px,y+side*(h-_panel_data[part][3]),_panel_data[part][0],_panel_data[part][1],part_w,_panel_data[part][3]);
			}
			px+=part_w;
		}

		int part_h;
		int py=y+_panel_data[0][3];
		for(int rest_h=(h-_panel_data[0][3])-_panel_data[5][3];rest_h>0;rest_h-=part_h){
			part_h=rest_h;
			if(part_h>_panel_data[3][3]) part_h=_panel_data[3][3];
			for(int side=0;side<2;side++){
				int part=3+side;
				nor_drawImage(pat[19],x+side*(w-_panel_data[part][2]),py,_panel_data[part][0],_panel_data[part][1],_panel_data[part][2],part_h);
			}
			py+=part_h;
		}

		setColor(RGB(255,249,207));
		nor_fillRect(x+_panel_data[0][2],y+_panel_data[0][3],(w-_panel_data[0][2])-_panel_data[2][2],(h-_panel_data[0][3])-_panel_data[5][3]);
	}

	void help_disp(){
		if((_joyCnter&1028)!=0&&_help_page>0){
			_help_page--;
			_help_cur_timer=0;
		}
		if((_joyCnter&2304)!=0&&_help_page<8){
			_help_page++;
			_help_cur_timer=0;
		}
		setColor(0);
		off.fillRect(0,0,width,height);
		if(_help_cur_timer%16<8){
			if(_help_page<8) spr_draw(92,111,230,1);
			if(_help_page>0) spr_draw(93,111,0,1);
		}
		_help_cur_timer++;
		font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		for(int line=0;line<11;line++){
			int idx=line+_help_page*11;
			if(idx==_help.length) break;
			if(_help[idx].length()>1){
				if(_help[idx].charAt(0)=='!'){
					setColor(16776960);
				}else if(_help[idx].charAt(0)=='$'){
					setColor(65280);
				}else{
					setColor(16777215);
				}
				drawString(_help[idx].substring(1,_help[idx].length()),0,(line+1)*20+12);
			}
		}

	}

    protected void showNotify(){
        _disp_refresh_cnt=2;
        _back_fill_cnt=3;
        sleep(50);
        key_init();
    }
	public class AudioPresenter implements PlayerListener {
    int now_play_no;
    private Player[] player=new Player[10];
    AudioPresenter(){
        now_play_no=-1;
    }
    public void playerUpdate(Player s,String event, Object eventData) {
        if(event==PlayerListener.END_OF_MEDIA||event==PlayerListener.CLOSED){
            stop();
            snd_stop_flg=1;
        } else if(event == PlayerListener.STARTED){
            if(snd_stop_flg!=0) snd_stop_flg=0;
        }else if((event == PlayerListener.STOPPED)||(event == PlayerListener.DEVICE_UNAVAILABLE)){
            snd_stop_flg=1;
        }
    }
    public void getPhrase(String phrase,int no) {
        getP(phrase, no);
    }
    private void getP(String phrase,int no) {
        if(no==10) return;
        try{
            InputStream instr = this.getClass().getResourceAsStream("/"+phrase+".mid");
			player[no] = Manager.createPlayer(instr, "audio/midi");
			player[no].addPlayerListener (this);
        }catch(IOException e){
            stop();
        }catch(MediaException e){
            stop();
        }catch(java.lang.SecurityException e){
            stop();
        }
    }
    public synchronized void play(int no) {
        try{
            stop();
        }catch(Exception e){}
        if (player[no].getState() == Player.UNREALIZED){
            try{
                player[no].realize();
            }catch(Exception e){}
        }
        if (player[no].getState() == Player.REALIZED){
            try{
                player[no].prefetch();
            }catch(Exception e){}
        }
        if (player[no].getState() == Player.PREFETCHED){
            try{
                player[no].setMediaTime(0);
            }catch(Exception e){}
            try{
                player[no].start();
            }catch(Exception e){}
        }
        now_play_no=no;
    }
	public synchronized void stop() {
        if(now_play_no==-1) return;
        try{
            if(player[now_play_no].getState()==Player.STARTED) player[now_play_no].stop();
        }catch(Exception e){}
        now_play_no=-1;
    }
}
    static class PrimitiveArray{

    	 int _type,_param,_n;
    	 int _ver_tbl[]=null;
    	 int _col_tbl[]=null;
    	 int _tex_tbl[]=null;
    	PrimitiveArray(int type,int param,int n){
    	    int ver_num;
    		_type=type;
    		_param=param;
			_n=n;
			ver_num=0;
    		switch (type){
    		case 0x01000000:
    		    ver_num=n;
    		break;
    		case 0x02000000:
    		    ver_num=n*2;
    		break;
    		case 0x03000000:
    		    ver_num=n*3;
    		break;
    		case 0x04000000:
    		    ver_num=n*4;
		break;
    		case 0x05000000:
    		    ver_num=n;
		break;
    		}
    		_ver_tbl=new int[ver_num*3];
    		if (type==0x05000000) {
    		    if (param==0x00001000){
	    		_tex_tbl=new int[8];	
    		    }else if (param==0x00003000) {
	    		_tex_tbl=new int[ver_num*8];	
    		    }
    		}  else {
    		    if (param==0x00000800) {
	    		_col_tbl=new int[n];	
    		    }else if (param==0x00003000) {
	    		_tex_tbl=new int[ver_num*2];	
    		    }
    		}
    	}
    	int[] getVertexArray(){
    		return _ver_tbl;
    	}
    	int[] getColorArray(){
    		return _col_tbl;
    	}
    	int[] getPointSpriteArray(){
    		return _tex_tbl;
    	}
    	int[] getTextureCoordArray(){
    		return _tex_tbl;
    	}

    }
}
