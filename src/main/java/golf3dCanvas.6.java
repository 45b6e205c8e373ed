import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class golf3dCanvas extends Canvas implements Runnable {
    // 状態・バッファ
    private static int _joy, _joyTrg;
    private static int _joyCnter;
    private static int offwidth, offheight;    // オフスクリーンの幅、高さ
    
    private static byte[] data_work = new byte[276];
    private static Image[] pat = new Image[37];
    private static final int[] dlg_chg_tbl = {1, 4, 2, 6, 1, 2, 3, 5};

    private static final int _club_data[][] =
    {
        {266, 19,  5, 0},
        {247, 22,  5, 0},
        {216, 24,  5, 1},
        {188, 28,  5, 1},
        {167, 33,  5, 1},
        {146, 37,  5, 1},
        {118, 42,  5, 1},
        {99,  45,  5, 1},
        {33,   0,  0, 2},
        {11,   0,  0, 2}
    };
    private static int[][] chara_data = {{24, 36, 100, 90, 80, 50}, {37, 35, 85, 100, 90, 100}};
    private static final short hit_atr_pow[][] = {
                        {0  , 0  , 0 , 0}, // なにもない
                        {1000 * 10 , 0  , 0  , 0}, // グリーン        
                        {300    , 20 , 20 , 90}, // 芝
                        {100    , 28 , 25 , 100}, // ラフ
                        {200    , 24 , 25 , 100}, // 砂地
                        {300    , 28 , 25 , 80 }, // 斜面
                        {600    , 10 , 0  , 50 }, // 池
                        {300    , 20 , 20 , 0  }  // コース外
    };

    private static Graphics3D off3d = new Graphics3D();
    private static Figure[] _fig_tbl = new Figure[20];
    private static ActionTable[] _act_tbl = new ActionTable[20];

    private static int _game_mode;
    private static int _ball_x, _ball_z;
    private static int _player_x, _player_z;
    private static int _st_z;
    private static int _ed_x, _ed_z;
    private static int _shot_cnt, _shot_deg, _shot_deg_add;
    private static int _hole, _par;
    private static int _rest_yard;
    private static int _player_high;
    private static int _ball_face_num;
    private static int _ball_hit_atr;
    private static int _ball_high;

    private static int _ball_ver_num_tbl[] = new int[3];
    private static int _char_num;
    private static int _club_num;
    private static int _club_r, _atr_club_r;
    private static int _club_deg;
    private static int _club_spot_center;
    private static int _club_type;
    private static int _act_timer;
    private static int _wind_vec;

    private static byte[] _par_tbl = {4, 3, 4, 5, 4, 4, 3, 4, 5, 4, 3, 4, 5, 4, 4, 3, 4, 5};
    private static int _shot_end_timer;
    private static int _clear_dlg_timer;
    private static Vector3D _vCamera = new Vector3D();
    private static Vector3D _vLook   = new Vector3D();
    private static Vector3D _vUp = new Vector3D(0, 4096, 0);
    private static AffineTrans _mCamera     = new AffineTrans();
    private static AffineTrans _mWindCamera = new AffineTrans();
    private static AffineTrans _mat = new AffineTrans();
    private static Vector3D _scam = new Vector3D();
    private static int _all_view_hi;
    private static int _all_view_rx;
    private static int _all_view_ry;
    private static int _all_view_auto_timer;

    private static int _view_cam_r;
    private static int _view_cam_deg;
    private static int _view_cam_deg_add;
    private static int _cam_obj_timer;

    private static int _s_gscr;
    private static int _s_oldscr;

    private static int _map_min_x, _map_max_x;
    private static int _map_min_z, _map_max_z;

    private static boolean _disp_score_flg;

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
        drawStringCenter("\u00a1R\u00e9cord", 120, 39);
        setColor(0);
        drawStringCenter("\u00a1R\u00e9cord!", 120, 69);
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
        int tmp = 10 - _view_cam_r/1000;
        if(tmp < 1)
            tmp = 1;
        if(abs(_view_cam_deg_add) > tmp)
            _view_cam_deg_add = (_view_cam_deg_add/abs(_view_cam_deg_add)) * tmp;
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
        int get_hi = get_hi(_vCamera.x, _vCamera.z);
        if(_vCamera.y < get_hi + 200)
            _vCamera.y = get_hi + 200;
        _vLook.y = (_vCamera.y + get_hi)/2;
        _shot_deg = get_deg(_vCamera.x, -_vCamera.z, _vLook.x, -_vLook.z);
    }
}
