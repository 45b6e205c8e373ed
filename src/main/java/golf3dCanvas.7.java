import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class golf3dCanvas extends Canvas implements Runnable{
	private static int _joy, _joyCnter;
	private static int _not_key_cnt;
	private static byte[] data_work = new byte[276];
	private static int err_flg;
	private static boolean _sound_flg = true;
	private static Image[] pat = new Image[37];
	private static final short[][] _hole_green_pos ={
		{ 0, 2250}, { 0, 0 }, { 0, 2000 },
		{ 2, 0 }, { 1, 0 }, { 2, 0 },
		{ 1, 0 }, { 2, 0 }, { 2, 0 },
	};
	private static Figure[] _fig_tbl = new Figure[20];
	private static Texture[] _tex_tbl = new Texture[20];
	private static ActionTable[] _act_tbl = new ActionTable[20];
	private static PrimitiveArray[] _prim_tbl = new PrimitiveArray[30];
	private static int _game_mode;
	private static int _ball_x, _ball_y, _ball_z;
	private static int _player_x, _player_z;
	private static int _ed_x, _ed_z;
	private static int _shot_deg;
	private static int _shot_deg_add;
	private static int _hole;
	private static int _ball_face_num;
	private static int _ball_hit_atr;
	private static int _ball_high;
	private static int _ball_ver_num_tbl[] = new int[3];
	private static boolean _ckpt_paint_flg;
	
	private static int _club_num;

	private static int _base_wind_spd;
	private static int _base_wind_vec;
	private static int _wind_spd;
	private static int _wind_vec;
	
	private static AffineTrans[] _mobj_data_tbl = new AffineTrans[30];
	private static Vector3D _vCamera = new Vector3D();
	private static Vector3D _vLook = new Vector3D();
	private static AffineTrans _identity_matrix = new AffineTrans();
	private static int[][] kumo_tbl =new int[20][4];	
	
	private static int[][] move_ball_point = new int[30][3];
	private static int move_ball_point_cnt;
	
	private static short[][] _image_ptn_data = new short [61][4];
	
	static byte[] _wind_spd_tbl = { 5, 6, 2, 8, 2, 1, 8, 2, 6, 5, 6, 2, 8, 2, 1, 8, 2, 6	};
	static byte[] _lwm_tbl = { 43, 43, 43, 38, 43, 43, 43, 43, 38, 43, 43, 43, 38, 43, 43, 43, 43, 38 };
	private static int YLWM = 43;

	void make_near_face(){
		int LNUM=3;
		if(_ball_hit_atr==3){
			LNUM=7;
		}

		int W;
		int H;
		int se;

		if(_ball_hit_atr==3){
			se=0;
			W=_ed_x;
			H=_ed_z;
		}else{
			se=_shot_deg;
			W=_player_x;
			H=_player_z;
		}

		int origin_deg=(se+90+180)%360;

		int mm=150;

		if(_ball_hit_atr==3){
			mm=300;
		}

		int ny=LNUM*(LNUM+1)*2;

		int[] vex=new int[ny*6];
		int[] col_tbl=new int[ny];

		int p_cc=0;
		int i_cc=0;

		// grid extent before rotation: x from mi to ma, z from mae to ato
		int mi=-LNUM*mm/2;
		int mae=-(mm/2);
		int ma=LNUM*mm/2;
		int ato=-(-LNUM*mm+mm/2);

		if(_ball_hit_atr==3){
			mi=-LNUM*mm/2;
			mae=-LNUM*mm/2;
			ma=LNUM*mm/2;
			ato=LNUM*mm/2;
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

				int x1 = W + ox + ((sub_x * i) / LNUM)+(s_sub_x * q)/LNUM;
				int y1 = H + oz + ((sub_z * q) / LNUM)+(s_sub_z * i)/LNUM;

				int x2 = W + ox + ((sub_x * (i+1)) / LNUM)+(s_sub_x * q)/LNUM;
				int y2 = H + oz + ((sub_z * q) / LNUM)+(s_sub_z * (i+1))/LNUM;

				int x3 = W + ox + ((sub_x * i) / LNUM)+(s_sub_x * (q+1))/LNUM;
				int y3 = H + oz + ((sub_z * (q+1)) / LNUM)+(s_sub_z * i)/LNUM;


				int hi0=get_hi(x1,y1);
				int hi1=hi0;
				int hi2=hi1;
				int hi3=hi1;

				if(i<LNUM){
					hi2=get_hi(x2,y2);

					if(hi1==-300||hi2==-300){
						hi2=20000;
						hi1=20000;
					}

					vex[p_cc++] = x1;
					vex[p_cc++] = hi1;
					vex[p_cc++] = y1;

					vex[p_cc++] = x2;
					vex[p_cc++] = hi2;
					vex[p_cc++] = y2;

					col_tbl[i_cc++]=line_col(hi1,hi2);
				}

				hi2=hi0;

				if(q<LNUM){
					hi3=get_hi(x3,y3);
					if(hi2==-300||hi3==-300){
						hi3=20000;
						hi2=20000;
					}
					vex[p_cc++] = x1;
					vex[p_cc++] = hi2;
					vex[p_cc++] = y1;

					vex[p_cc++] = x3;
					vex[p_cc++] = hi3;
					vex[p_cc++] = y3;

					col_tbl[i_cc++]=line_col(hi2,hi3);
				}
			}
		}

		i3d_makePrimitive(33554432, 2, ny, vex, 0, col_tbl);

		ny++;

		int[] vex2=new int[ny*3];
		int[] attr_tbl=new int[ny*8];

		int p_cc2=0;
		int i_cc2=0;

		for(int i=0;i<ny;i++){

			int ke=0;
			if(i==ny-1){
				ke=-3;
			}
			int vv=vex[(i*6)+1+ke]-_ball_y;

			int ss=0;

			vex2[p_cc2++] = vex[(i*6)+0+ke];
			vex2[p_cc2++] = vex[(i*6)+1+ke]+ss;
			vex2[p_cc2++] = vex[(i*6)+2+ke];

			attr_tbl[i_cc2++] = 30;
			attr_tbl[i_cc2++] = 30;
			attr_tbl[i_cc2++] = 0;
			if(vv==0){
				attr_tbl[i_cc2] = 4;
			}else if(vv<=-10){
				attr_tbl[i_cc2] = 0;
			}else if(vv<0){
				attr_tbl[i_cc2] = 1;
			}else if(vv>=10){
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
		i3d_makePrimitive(83886080, 3, ny, vex2, 3, attr_tbl);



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

		int plhi=_ball_high;

		i3d_setVector(_vLook, _ball_x, 120+plhi, _ball_z);

		int n[] = new int[3];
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

		int ppi=50;
		
		int ff=get_face_num(_vCamera.x,_vCamera.z);
		if(ff!=65535){
			ppi+=-i3d_g_vector(i3d_face_ver3_num(new Vector3D(_vCamera.x,10000,_vCamera.z),ff)).y / 10;
		}
		
		if(_vCamera.y<hi+ppi)_vCamera.y=hi+ppi;



		return;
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
	
	void club_ctrl(int club_down,int club_up,int kazato1,int kazato2) {

		int ppw = _club_num;
		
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
				
				if(ppw!=_club_num)_ckpt_paint_flg=true;

				if ((_joy & kazato1) != 0) {
					if (_shot_deg_add < 0) _shot_deg_add = 0;
					if (_shot_deg_add < 10) _shot_deg_add++;
				} else if ((_joy & kazato2) != 0) {
					if (_shot_deg_add > 0) _shot_deg_add = 0;
					if (abs(_shot_deg_add) < 10) _shot_deg_add--;
				} else
					_shot_deg_add = 0;
				_shot_deg = (_shot_deg + _shot_deg_add+360) %360;
	}

	int get_atr_deg() {
		int n[] = new int[3];
		int ia = _shot_deg;
		//ノーマルベクトルと重心位置ベクトル取得
		n = i3d_face_ver3_num(new Vector3D(_ball_x, 10000, _ball_z), _ball_face_num);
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
	
}
