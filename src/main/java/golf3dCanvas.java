import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class golf3dCanvas extends Canvas implements Runnable{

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


private static int _joy, _joyTrg, _joyTrg2, _joyOld, _joyCnter;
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
private static boolean _g_in_flg = false;

private static int _p_left;
private static int _p_top;
private static int _p_right;
private static int _p_bottom;

private static boolean _disp_score_flg;
/** スコア表示フラグ */

private static boolean _net_lock_flg;

public static golf3d _parent;
static String url2;

private static byte[]         data_work = new byte[276];
private static boolean          terminate_flg = false;
/** 終了フラグ */

private static boolean          _sound_flg = true;
/** サウンドフラグ */

private static Graphics off;
/** オフスクリーンバッファ */


private static int _genCnt, _genCntDraw;
private static int _genBse;
private static int _genOfsIdx, _genOfsPer, _genOfsMax;
private static boolean _genFlg;
private static int _sysTim;
static int _disp_refresh_cnt;


private static int _load_disp_cnt;
private static int _first_fill_cnt;

private static int _msg_type;

private static int paint_flg;
private static int _paint_flg;

private static final String[] _title_menu = {"Inicio", "Continuar", "Opci\u00f3n", "Salir"};
private static final String[] _title_opt_menu = {"Sonido", "Mejor punt.", "Ayuda"};
private static final String[] _yes_no_menu = {"S\u00ed", "No"};
private static final String[] _game_opt_menu = {"Sonido", "Puntos", "Ayuda", "Volver pant. t\u00edtulo"};
private static final String STR_RET_12 = "t\u00edtulo";
private static final String SOFT_LABEL_MENU = "Men\u00fa";
private static final String SOFT_LABEL_BACK = "Volver";
private static final String STR_YES = "S\u00ed";
private static final String STR_NO = "No";
private static final String STR_SOUND = "Sonido";
private static final String STR_SOUND2 = "Sonido";
private static final String STR_MENU = "Men\u00fa";
private static final String STR_8 = "\u00a1R\u00e9cord";
private static final String STR_8_MSG0 = "\u00a1R\u00e9cord!";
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

private static int _fade_spd;

static int _back_fill_cnt;


private static int snd_stop_flg = 1;
private static boolean snd_req_wait_flg;
private static int old_snd_no = -1;
private static int old_snd_now = -1;
private static boolean soundFlg  = true;
static int snd_req_wait_time = 0;
/** サウンドウエイト時間 */

static Font font = Font.getFont(32, 0, 8);

// 3D描画関係
private static Graphics3D off3d = new Graphics3D();
private static AffineTrans _mcam = new AffineTrans();
private static AffineTrans _mw = new AffineTrans();
private static short[][] _ver_tbl;
private static short[][] _face_tbl;
private static short[][][] _hit_tex_tbl;
private static short[] _hit_tex_idx_tbl;
private static Figure[] _fig_tbl = new Figure[20];
private static Texture[] _tex_tbl = new Texture[20];
private static ActionTable[] _act_tbl = new ActionTable[20];
private static PrimitiveArray[] _prim_tbl = new PrimitiveArray[30];
private static FigureLayout _fig_lay = new FigureLayout(null, 4096, 4096, 120, 80);
private static Light _light = new Light(new Vector3D(2048, 4096, 2048), 4096, 2048);
private static Effect3D _effect = new Effect3D(_light, 0, false, null);
private static Texture _prim_tex;
private static int _clip3d_x;
private static int _clip3d_y;
private static int _clip3d_width;
private static int _clip3d_height;


private static  int     _shot_cnt, _putt_cnt, _shot_deg, _shot_deg_add;
/** ショットカウンタ */

private static  int     _game_mode, _old_game_mode;
/** ゲームモード */

private static  int     _save_shot_r;

private static  int     _ball_x, _ball_y, _ball_z;
/** ボールの位置 */

private static  int     _player_x, _player_z;

private static  int     _ball_spd_x, _ball_spd_y, _ball_spd_z;
/** ボールのスピード */

private static  int     _st_x, _st_z;
private static  int     _ed_x, _ed_y, _ed_z;

private static  int     _hole, _par;
/** ホールナンバー、パー */

private static  int     _char_num;
/** 選択キャラ番号 */
private static  int     _char_sel_deg, _char_sel_vec;

private static  int     _max_yard;


private static  int     _rest_yard;
/** ホールの残りヤード */
private static  int     _view_chg_mode;
private static  boolean _game_paint_flg;
/** 描画フラグ */

private static  int     _player_high;
private static  int     _ball_face_num;
private static  int     _ball_hit_atr;
private static  int     _s_ball_hit_atr;
private static  int     _ball_high;
private static  int[]   _ball_ver_num_tbl = new int[3];
private static  int[]   _save_ball_ver_num_tbl = new int[3];

// メニュー関係
private static  int     _menu_num;
private static  int     _menu_cur;
private static  int     _menu_cur_wait;
private static  int     _menu_su;
private static  int     _menu_opt_cur_wait;
private static  int     _menu_opt_cur_vec;
private static  int[]   _menu_cur_save = new int[11];
private static  boolean _option_in;

private static  boolean _ckpt_paint_flg;
private static  boolean _ckpt_paint_rest_flg;
private static  boolean _ckpt_paint_shot_flg;
private static  boolean _ckpt_paint_pow_flg;
private static  boolean _ckpt_paint_gage_flg;
private static  boolean _ckpt_paint_club_flg;
private static  boolean _ckpt_paint_atr_flg;

// クラブ関係
private static  int     _club_num;
private static  int     _club_r;
private static  int     _atr_club_r;
private static  int     _club_deg;
private static  int     _club_spot_center;
private static  int     _club_type;
private static  int     _act_timer;
private static  int     _gage_timer;
private static  int     _gage_pow;
private static  int     _gage_pos;

// 当たり判定関係
private static  short[][] _hit_pos_tbl;
private static  short[]   _hit_tbl;
private static  short     _hit_x_max;
private static  short     _hit_z_max;
private static  short     _hit_ofs_x;
private static  short     _hit_ofs_z;
private static  short     _hit_add_x;
private static  short     _hit_add_z;
private static  int       _obj_data_cnt;
private static  short[][] _obj_data_tbl = new short[30][4];
private static  AffineTrans[] _mobj_data_tbl = new AffineTrans[30];
private static  short[]   _obj_num_chg_tbl = new short[10];
private static  byte      _hit_chip_x_max;
private static  byte      _hit_chip_z_max;
private static  byte[][]  _hit_chip_atr_idx_tbl;
private static  byte[][][] _hit_chip_atr_tbl;
private static  short     _hit_chip_size_x;
private static  short     _hit_chip_size_z;

private static  byte[]  _par_tbl = {4, 3, 4, 5, 4, 4, 3, 4, 5, 4, 3, 4, 5, 4, 4, 3, 4, 5};

// 各ホールのヤード数
private static  short[]  _map_yard_tbl = {426, 179, 393, 515, 372, 408, 173, 412, 556, 447, 178, 372, 494, 382, 383, 180, 389, 529};

private static boolean _green_chara_disp;

private static int      _shot_state_timer;
private static int      _shot_end_timer;
private static boolean  _tree_hit_flg;
/** アニメーション関係 */
private static  int     _clear_dlg_timer;

private static  int     _best_score_anim_timer;
/** リザルト画面関係 */
private static  boolean _make_menu_back_flg;

// カメラ関係
private static Vector3D _vCamera = new Vector3D();
private static Vector3D _vLook = new Vector3D();
private static Vector3D _vUp = new Vector3D(0, 4096, 0);
private static AffineTrans _mCamera = new AffineTrans();
private static AffineTrans _mWindCamera = new AffineTrans();
private static AffineTrans _identity_matrix = new AffineTrans();
private static AffineTrans _mat = new AffineTrans();
private static Vector3D _scam = new Vector3D();
private static int _all_view_hi;
private static int _all_view_rx;
private static int _all_view_ry;
private static boolean _all_view_auto_flg;
private static int _all_view_auto_timer;
private static int _view_cam_r;
private static int _view_cam_deg;
private static int _view_cam_deg_add;
private static int _cam_obj_timer;
private static int[][] kumo_tbl = new int[20][4];
private static int _shot_state;
private static int _clear_anim_timer;
private static int[][] move_ball_point = new int[30][3];
private static int move_ball_point_cnt;
private static int _s_gscr;
private static int _s_oldscr;
private static int _map_min_x;
private static int _map_max_x;
private static int _map_min_z;
private static int _map_max_z;
private static boolean _map_over_flg;
private static int _pers;
private static int _next_pers;
private static int _all_view_auto_mode;
private static int _help_page;
private static int _help_cur_timer;
private static int _spin_korogari_cnt;
private static int _spin_korogari_spd_x;
private static int _spin_korogari_spd_z;
private static int _select_point_cur_timer;

// リソースのアドレスとサイズ
private static int[] _image_adr = new int[36];
private static int[] _image_size = new int[36];
private static int[] _fig_adr = new int[15];
private static int[] _fig_size = new int[15];
private static int[] _tex_adr = new int[3];
private static int[] _tex_size = new int[3];
private static int[] _act_adr = new int[6];
private static int[] _act_size = new int[6];
private static short[][] _image_ptn_data = new short[61][4];
private static Image _menu_back_pat;


private static final int[] ball_t_chg_tbl = {0x42, 0x42, 0x42, 0x3f, 0x40, 0x42, 0x41, 0x42};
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


private static  int     _ball_point_x, _ball_point_y;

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

private static int[][] chara_data = {{24, 36, 100, 90, 80, 50}, {37, 35, 85, 100, 90, 100}};
private static final short[][] hit_atr_pow = {{0, 0, 0, 0}, {10000, 0, 0, 0}, {300, 20, 20, 90}, {100, 28, 25, 100},
        {200, 24, 25, 100}, {300, 28, 25, 80}, {600, 10, 0, 50}, {300, 20, 20, 0}};
private static final int[][] shot_frame = {{0, 1048576, 1441792, 3276800}, {0, 1572864, 1638400, 3276800}};
private static final int[] ret_menu_num = {-1, 0, 1, 1, 1, -1, 5, 5, 5, 5, -1, -1};
private static final short[][] _hole_green_pos = {{0, 2250}, {0, 0}, {0, 2000}, {2, 0}, {1, 0}, {2, 0}, {1, 0},
        {2, 0}, {2, 0}};

private CommandListener commandListener = new CommandListener() {
    public void commandAction (Command c, Displayable d) {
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

	if(_processEvent_stop_cnt>0)_processEvent_stop_cnt--;
	return KeyBuff;
}

public void keyPressed(int c) {
    processEvent_sub (0, c);
}

public void keyReleased(int c) {
    processEvent_sub (1, c);
}


void processEvent (int mode, int c) {
    processEvent_sub (mode, c);
}

void processEvent_sub (int mode, int c) {
    int gval;
    if (_intEve) return;
    if (c == -11) return;
    if (_processEvent_stop_cnt > 0) return;


    _intEve = true;

    if (mode == 0) { // キーダウン
        int old = KeyBuff;

        if ((c >= 48) && (c <= 57)) {
            int value=1;

            value= value << (c - 48);
            KeyBuff |= value;
        }
        else {
            if (c == 9) {
                KeyBuff |= 0x8000;
            }
            else if (c == 10) {
                KeyBuff |= 0x10000;
            }
            else if (c == 42) {
                KeyBuff |= 0x20000;
            }
            else if (c == 35) {
                KeyBuff |= 0x40000;
            }
            else {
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

        _joyTrg2 = KeyBuff - old;
    }
    else if (mode == 1) { // キーリリース
        if ((c >= 48) && (c <= 57)) {
            int value=1;

            value= value << (c - 48);
            KeyBuff &= ~value;
        }
        else {
            if (c == 9) {
                KeyBuff &= ~0x8000;
            }
            else if (c == 10) {
                KeyBuff &= ~0x10000;
            }
            else if (c == 42) {
                KeyBuff &= ~0x20000;
            }
            else if (c == 35) {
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

	if (name == null)	name = "    ";

	if (no == 1) {
        if (name == Key1Str) return;
    }
    else if (no == 2) {
        if (name == Key2Str) return;
    }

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
void process_key_proc()
{
	int flip_cnt;

	_joy = getKeypadState();
	// ソフトキーのビットは1回だけ有効
	KeyBuff &= ~0x18000;

	_joyTrg = (_joy ^ _joyOld) & _joy;
    _joyTrg |= _joyTrg2;
    _joyTrg2 = 0;

    flip_cnt = 0;
    for (int j = 2; j > 0; j--) {
        _joyCnterOld[j] = _joyCnterOld[j - 1];
        flip_cnt |= _joyCnterOld[j];
    }
    _joyCnterOld[0] = _joyTrg;
    _joyCnter = _joyTrg;
    _joyCnter |= _joy & ~flip_cnt;

	_joyOld = _joy;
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
	return (((srnd_num = (srnd_num * 109 + 1021) & 0x1ff ) >>1));
}

static void sleep (int milliSecond) {
    if (milliSecond <= 0) {
        _thread.yield();
    }
    else {
    	try {
            _thread.sleep(milliSecond);
    	}
    	catch(InterruptedException e) {
    	}
    }
}


// データ取得処理 2バイト----------------------------------------------------
short get_s_data_buff(byte[] data_buff, int ofs) {
    return (short)((int)((int)data_buff[ofs] & 0xff) + ((int)data_buff[ofs + 1] << 8));
}

// データ取得処理 4バイト----------------------------------------------------
int get_i_data_buff(byte[] data_buff, int ofs) {
    return ((int)((int)data_buff[ofs] & 0xff) + (((int)data_buff[ofs + 1] & 0xff) << 8) | ((int)((int)data_buff[ofs + 2] & 0xff) << 16) | ((int)data_buff[ofs + 3] << 24));
}

static void set_i_data_buff(int data, byte[] data_buff, int ofs) {
    for (int lp = 0; lp < 4; lp++) {
        data_buff[ofs + lp] = (byte)((data >> (8 * lp)) & 0xff);
    }
}

private static  int     _base_wind_spd;
private static  int     _base_wind_vec;

private static  int     _wind_spd, _wind_vec;
/** 風の速さ、向き */

static int      _not_flip_cnt;
private static  int     _water_sx, _water_sz;

static byte[] _wind_spd_tbl = {5, 6, 2, 8, 2, 1, 8, 2, 6, 5, 6, 2, 8, 2, 1, 8, 2, 6};
static byte[] _lwm_tbl = {43, 43, 43, 38, 43, 43, 43, 43, 38, 43, 43, 43, 38, 43, 43, 43, 43, 38};
private static int YLWM = 43;

}
