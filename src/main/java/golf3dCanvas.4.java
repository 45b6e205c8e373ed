import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// This file holds one section of the golf3dCanvas class: the game setup routines and the main
// per-frame game state machine with its two drawing passes. The remaining sections are elsewhere.
// Members this section calls, declared in other sections:
//   static int srnd()
//   static void set_base_data(int i, int i1)
//   public final void snd_req(int i)
//   static final void snd_stop()
//   static int abs(int i)
//   static int get_sin(int i)
//   static int get_cos(int i)
//   static void drawStringCenter(String s, int i, int i1)
//   static void fillRect(int i, int i1, int i2, int i3)
//   static void setColor(int i)
//   static int RGB(int i, int i1, int i2)
//   static void i3d_copyVector(Vector3D d, Vector3D d1)
//   static void i3d_setVector(Vector3D d, int x, int y, int z)
//   static void i3d_setCamera(AffineTrans trans)
//   static void mat_setIdentity(AffineTrans trans)
//   static void set_enableLight(boolean z)
//   static void set_setClipRect3D(int i, int i1, int i2, int i3)
//   static void set_lookAt(AffineTrans trans, Vector3D d, Vector3D d1, Vector3D d2)
//   static void set_setScreenCenter(int i, int i1)
//   void title_soft_menu()
//   void game_soft_menu()
//   void chara_sel_paint()
//   void game_paint()
//   void ckpt_paint()
//   void ckpt_paint2()
//   void dlg_paint()
//   void best_score_paint()
//   void club_set()
//   void set_ball_data()
//   static void set_player_data()
//   void disp_score()
//   void game_mode_all_view_init()
//   void game_mode_all_view()
//   void game_mode_view()
//   void kumo_init()
//   void kumo_draw()
//   static void game_mode_chg(int i)
//   void set_shot_select_camera()
//   void club_ctrl(int i, int i1, int i2, int i3)
//   int get_atr_deg()
//   static void load_msg_disp()
//   void num_image_make(int i)
//   static int YARDtoLWM(int i)
//   static int get_ball_pow(int i, int i1, int i2)
//   static int get_hi(int i, int i1)
//   void shot_move()
//   static void clear_anim_init()
//   static void golf_menu_init()
//   void golf_menu()
//   void del_menu_back()
public class golf3dCanvas extends Canvas implements Runnable
{

	private static int _joyTrg;
	private static int _joyCnter;
	private static int offwidth;
	private static int offheight;

	private static byte [] data_work = new byte [276];
	private static Image [] pat = new Image[37];

	private static int [][] chara_data ={
		{24, 36, 100, 90, 80, 50},  								//约翰 }
		{37, 35, 85, 100, 90, 100},								//唐纳德 }
	};

	private static final int [][] shot_frame = 
	{
		{0x0<<16,		0x1<<20, 	0x16<<16,		0x32<<16},						//ドライバー
		{0x0<<16,	 	0x18<<16, 	0x19<<16,		0x32<<16},			 			//アイアン
	};

	private static int _game_mode;
	private static int _ball_x;
	private static int _ball_y;
	private static int _ball_z;
	private static int _player_x;
	private static int _player_z;
	private static int _ball_spd_x;
	private static int _ball_spd_y;
	private static int _ball_spd_z;
	private static int _st_x;
	private static int _st_z;
	private static int _view_chg_mode;
	private static int _shot_cnt;
	private static int _putt_cnt;
	private static int _shot_deg;
	private static int _hole;
	private static int _par;
	private static int _player_high;
	private static int _ball_hit_atr;
	private static int _s_ball_hit_atr;
	private static int _ball_high;
	private static int []_ball_ver_num_tbl			=new int[3];
	private static int []_save_ball_ver_num_tbl	=new int[3];

	private static int _char_num;
	private static int _char_sel_deg;
	private static int _char_sel_vec;
	static int _not_flip_cnt;
	private static int _menu_num;
	private static boolean _option_in;


	private static boolean _ckpt_paint_flg;
	private static boolean _ckpt_paint_rest_flg;
	private static boolean _ckpt_paint_shot_flg;
	private static boolean _ckpt_paint_pow_flg;
	private static boolean _ckpt_paint_gage_flg;
	private static boolean _ckpt_paint_atr_flg;
	private static boolean _game_paint_flg;

	private static int _club_num;
	private static int _club_r;
	private static int _club_deg;
	private static int _club_spot_center;
	private static int _club_type;

	private static int _act_timer;

	private static int _gage_timer;
	private static int _gage_pow;
	private static int _gage_pos;

	private static int _shot_state_timer;
	private static int _shot_end_timer;
	private static boolean _tree_hit_flg;

	private static int _ball_point_x;
	private static int _ball_point_y;

	private static Vector3D _vCamera = new Vector3D();
	private static Vector3D _vLook = new Vector3D();
	private static Vector3D _vUp = new Vector3D(0, 1<<12, 0);
	private static AffineTrans _mCamera = new AffineTrans();
	private static AffineTrans _mWindCamera = new AffineTrans();
	private static AffineTrans _identity_matrix=new AffineTrans();
	private static Vector3D _scam = new Vector3D();

	private static int _all_view_hi;
	private static int _all_view_rx;
	private static int _all_view_ry;

	private static boolean _all_view_auto_flg;
	private static int _all_view_auto_timer;
	private static int _shot_state;
	private static int _clear_anim_timer;

	private static boolean _green_chara_disp;

	private static int move_ball_point_cnt;

	private static int _s_gscr;
	private static int _s_oldscr;

	private static int _best_score_anim_timer;
	private static boolean _map_over_flg;
	private static int _pers;
	private static int _next_pers;
	private static int _all_view_auto_mode;
	private static int _save_shot_r;
	private static int _spin_korogari_cnt;

	private static int _select_point_cur_timer;

	private static boolean _make_menu_back_flg;
	private static boolean _disp_score_flg;

	private static int _water_sx;
	private static int _water_sz;
	private static int _fade_spd;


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
						if (_gage_timer == 120) {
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
							int ry1 = 0;
							int ry3 = _clear_anim_timer * 4;
							if (ry3 > 90) {
								ry3 = 90;
							}
							int ry2 = (camAngleBase * get_sin(ry3) / (1 << 12));
							int	ry4 = (1500 * get_cos(ry3) / (1 << 12));
							camX = _player_x + (700 + ry4) * get_cos((_shot_deg - camAngleOff + ry2 + 180) % 360) / (1 << 12);
							camY = _player_high + 0 + 30 + 40 + ry4 / 5;
							camZ = _player_z - (700 + ry4) * get_sin((_shot_deg - camAngleOff + ry2 + 180) % 360) / (1 << 12);
							i3d_setVector(_vCamera, camX, camY, camZ);

							int	chara_no = _char_num * 2;
							if (_shot_cnt > _par) {
								chara_no += 1;
							}
							if (ry2 == camAngleOff) {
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
						drawStringCenter("Tecla \"*\" para modo", 120, 85);
						drawStringCenter("vista aérea", 120, 110);
						drawStringCenter("", 120, 135);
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

}
