import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Canvas;

public class golf3dCanvas extends Canvas implements Runnable {

    private static byte[] data_work = new byte[276];
    private static boolean _sound_flg = true;
    private static int[][] chara_data = {{24, 36, 100, 90, 80, 50}, {37, 35, 85, 100, 90, 100}};
    //属性ごとの [0]転がり減速 [1]バウンド時の水平減衰% [2]バウンド時の垂直反発%
    private static final short[][] hit_atr_pow = {{0, 0, 0, 0}, {10000, 0, 0, 0}, {300, 20, 20, 90}, {100, 28, 25, 100},
            {200, 24, 25, 100}, {300, 28, 25, 80}, {600, 10, 0, 50}, {300, 20, 20, 0}};
    //メニュー番号ごとの戻り先 (-1 は戻り先なし)
    private static final int[] ret_menu_num = {-1, 0, 1, 1, 1, -1, 5, 5, 5, 5, -1, -1};
    private static short[][] _ver_tbl = null;
    private static short[][] _face_tbl = null;
    private static int _ball_x;
    private static int _ball_y;
    private static int _ball_z;
    private static int _player_x;
    private static int _player_z;
    private static int _ball_spd_x;
    private static int _ball_spd_y;
    private static int _ball_spd_z;
    private static int _ed_x;
    private static int _ed_y;
    private static int _ed_z;
    private static int _view_chg_mode;
    private static int _shot_deg;
    private static int _ball_face_num;
    private static int _ball_hit_atr;
    private static int _ball_high;
    private static int[] _ball_ver_num_tbl = new int[3];
    private static int _char_num;
    private static int _menu_num;
    private static int _menu_cur;
    private static int _menu_cur_wait;
    private static int _menu_opt_cur_wait;
    private static int _menu_cur_save[] = new int[11];
    private static int _club_num;
    private static int _act_timer;
    private static int _wind_spd;
    private static int _wind_vec;
    private static short[][] _hit_pos_tbl = null;
    private static short[] _hit_tbl = null;
    private static short _hit_x_max;
    private static short _hit_z_max;
    private static short _hit_ofs_x;
    private static short _hit_ofs_z;
    private static short _hit_add_x;
    private static short _hit_add_z;
    private static int _obj_data_cnt;
    private static short[][] _obj_data_tbl = new short[30][4];
    private static byte[][] _hit_chip_atr_idx_tbl = null;
    private static byte[][][] _hit_chip_atr_tbl = null;
    private static short _hit_chip_size_x;
    private static short _hit_chip_size_z;
    private static boolean _tree_hit_flg;
    private static int _clear_dlg_timer;
    private static int _ball_point_x;
    private static int _ball_point_y;
    private static Vector3D _vCamera = new Vector3D();
    private static Vector3D _scam = new Vector3D();
    private static int _clear_anim_timer;
    private static boolean _green_chara_disp;
    private static int move_ball_point[][] = new int[30][3];
    private static int move_ball_point_cnt;
    private static int _map_min_x;
    private static int _map_max_x;
    private static int _map_min_z;
    private static int _map_max_z;
    private static boolean _map_over_flg;
    private static int _save_shot_r;
    private static int _spin_korogari_cnt;
    private static int _spin_korogari_spd_x;
    private static int _spin_korogari_spd_z;
    private static int _water_sx;
    private static int _water_sz;
    private static int _wind_per = 150;
    private static int _atr_deg_per = 150;
    private static int YLWM = 43;
    private static int _fade_spd;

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
            int v23 = 100 + sub;
            //軌道＾2
            _saf = (v * v23) / 100;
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

        _chk_x = (int) ((sd_x - _hit_ofs_x) / _hit_add_x);
        _chk_z = (int) ((sd_z - _hit_ofs_z) / _hit_add_z);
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
            ver_chk_max = (int) (_face_tbl[_fk][0]);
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
        atr = (int) (_hit_chip_atr_tbl[idx][x % _hit_chip_size_x][z % _hit_chip_size_z]);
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
}
