import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class golf3dCanvas extends Canvas implements Runnable {
	private static Image[] pat = new Image[0x25];
	private static boolean _genFlg;
	private static int _genCnt;
	private static int _genCntDraw;
	private static int _load_disp_cnt;
	private static int _msg_type;
	private static AudioPresenter aPre;

	//======================================
	// コース生成
	//======================================
	private static short[][] _ver_tbl;	// 座標テーブル
	private static short[][] _face_tbl;	// ポリゴンテーブル
	private static short[][][] _hit_tex_tbl;	// テクスチャテーブル
	private static short[] _hit_tex_idx_tbl;	//テクスチャ番号テーブル

	private static Figure _fig_tbl[] = new Figure[20];
	private static Texture _tex_tbl[] = new Texture[20];
	private static ActionTable _act_tbl[] = new ActionTable[20];

	// マップパラメーター
	private static int _st_x;	// スタート座標x
	private static int _st_z;	// スタート座標z
	private static int _ed_x;	// ゴール座標x
	private static int _ed_y;	// ゴール座標y
	private static int _ed_z;	// ゴール座標z

	private static int _hole;
	private static int _par;

	private static int _max_yard;

	private static int _char_num;

	private static int _wind_vec;

	// 当たり判定用パラメータ
	private static short[][] _hit_pos_tbl;
	private static short[] _hit_tbl;

	private static short _hit_x_max;
	private static short _hit_z_max;
	private static short _hit_ofs_x;
	private static short _hit_ofs_z;
	private static short _hit_add_x;
	private static short _hit_add_z;

	// オブジェクト用テーブル
	private static int _obj_data_cnt;
	private static short[][] _obj_data_tbl = new short[30][4];	// x,y,z,番号でセット
	private static AffineTrans[] _mobj_data_tbl = new AffineTrans[30];
	private static short[] _obj_num_chg_tbl = new short[10];


	private static byte _hit_chip_x_max;
	private static byte _hit_chip_z_max;
	private static byte[][] _hit_chip_atr_idx_tbl;
	private static byte[][][] _hit_chip_atr_tbl;
	private static short _hit_chip_size_x;
	private static short _hit_chip_size_z;

	//並み
	private static byte _par_tbl[] = {4,3,4, 5,4,4, 3,4,5, 4,3,4, 5,4,4, 3,4,5};
	//片道距離
	private static short _map_yard_tbl[] = {426,179,393,515,372,408,173,412,556,447,178,372,494,382,383,180,389,529};

	private static int _map_min_x;
	private static int _map_max_x;
	private static int _map_min_z;
	private static int _map_max_z;

	private static int[] _image_adr = new int[0x24];
	private static int _image_size[] = new int[0x24];
	private static int[] _fig_adr = new int[0xf];
	private static int[] _fig_size = new int[0xf];
	private static int[] _tex_adr = new int[3];
	private static int[] _tex_size = new int[3];
	private static int[] _act_adr = new int[6];
	private static int _act_size[] = new int[6];
	private static short[][] _image_ptn_data = new short[61][4];
	private static int YLWM = 43;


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
				_hit_tex_tbl[i][j][0] = (short)((int)((int)data[pos++] & 0xFF));
				_hit_tex_tbl[i][j][1] = (short)((int)((int)data[pos++] & 0xFF));
			}
		}
		//ポリゴンテクスチャ連結
		_hit_tex_idx_tbl = new short[face_num]; 
		for (i=0;i<face_num;i++ ) {
			_hit_tex_idx_tbl[i] = (short)((int)((int)data[pos++] & 0xFF));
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
			short lov_num = get_s_data_buff(data,pos);
			if (lov_num != 0) {
				_obj_num_chg_tbl[lov_num] = obj_num++;
			}
			pos +=2;
			for (j=0;j < num;j++) {
				_obj_data_tbl[_obj_data_cnt][0] = get_s_data_buff(data,pos);
				pos +=2;
				_obj_data_tbl[_obj_data_cnt][2] = get_s_data_buff(data,pos);
				pos +=2;
				_obj_data_tbl[_obj_data_cnt][1] = (short)get_hi(_obj_data_tbl[_obj_data_cnt][0],_obj_data_tbl[_obj_data_cnt][2]);
				//型
				_obj_data_tbl[_obj_data_cnt][3] = lov_num;

				//変換行列にオブジェクトの情報セット
				_mobj_data_tbl[_obj_data_cnt] = new AffineTrans();
				mat_setIdentity(_mobj_data_tbl[_obj_data_cnt]);
				i3d_Translate(_mobj_data_tbl[_obj_data_cnt],_obj_data_tbl[_obj_data_cnt][0],_obj_data_tbl[_obj_data_cnt][1],_obj_data_tbl[_obj_data_cnt][2]);
				if(lov_num == 1){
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
		_hit_chip_size_x = (short) data[pos++];
		_hit_chip_size_z = (short) data[pos++];

		_hit_chip_atr_idx_tbl = new byte[_hit_chip_x_max][_hit_chip_z_max];

		for (j=0;j < _hit_chip_z_max;j++) {
			for (i=0;i < _hit_chip_x_max;i++) {
				_hit_chip_atr_idx_tbl[i][j] = (byte)data[pos++];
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
		int best_hole = _hole % 9;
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
			set_genOfs(image_num,(int)_bin_cnt);
		}

		for (i=0;i < _bin_cnt ;i++) {

			//フラグ時は現在のホール分のみ処理
			if ((flg_type != 0) && (PbinFlag == 0)) {
				if (best_hole != i) {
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
				if ((flg_type != 0) && (best_hole != i)) {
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
			flip_bytes |= (((int)data[pos++] & 0xFF) << (j * 8));
		}

		int shift 		= 0;
		int shift_size 	= 0;
		int tmp 		= 0;
		for (j =0; j < flip_bytes;) {
			shift = (int)data[pos++] & 0xFF;
			shift |= tmp;
			shift_size += 8;
			for (; shift_size >= p_bit; ) {
				shift_size -= p_bit;
				tmp_data[j++] = (short)((int)(shift >> shift_size) & flip_mask);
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
			drawStringCenter("Cargando..." ,(240 >> 1), (240 >> 1) + 20 );
			drawStringCenter("" ,(240 >> 1), (240 >> 1) + 40 );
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
				_image_ptn_data[i][j] = (short)(((int)data[pos] & 0xFF) * 15 / 10);
				if ((int)(data[pos] * 15) % 10 != 0) {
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

		int tmp = 0;

		int tmp_cnt =1;

		_genFlg = false;

		//フィグ
		for (tmp_cnt=0; tmp_cnt < 6; tmp_cnt++) {
			id = 3 + tmp_cnt;
			if (_fig_tbl[id] == null) {
				tmp = (int)_fig_size[id];

				byte[] bin_figure = new byte[tmp];

				if (id < 8) {
					_get_data_sub("base.pbin" ,bin_figure,1,_fig_adr[id],tmp);
				}
				else {
					_get_data_sub("base2.pbin" ,bin_figure,1,_fig_adr[id],tmp);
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
				tmp = (int)_tex_size[id];

				byte[] bin_texture = new byte[tmp];

				_get_data_sub("base2.pbin" ,bin_texture,1,_tex_adr[id],tmp);

				i3d_makeTexture(id,bin_texture);
				bin_texture=null;
				System.gc();
			}
		}

		//アクション
		for (tmp_cnt=0; tmp_cnt < 4; tmp_cnt++) {
			id = 2 + tmp_cnt;
			if (_act_tbl[id] == null) {
				tmp = (int)_act_size[id];

				byte[] bin_act = new byte[tmp];
				if (id == 0) {
					_get_data_sub("base.pbin" ,bin_act,1,_act_adr[id],tmp);
				}
				else {
					_get_data_sub("base2.pbin" ,bin_act,1,_act_adr[id],tmp);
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

		int tmp = (_char_num + 1) % 2;

		int tmp_cnt =1;

		//フィグ
		for (tmp_cnt=0; tmp_cnt < 3; tmp_cnt++) {
			id = 3 + tmp_cnt + (tmp * 3);
			_fig_tbl[id] = null;
		}

		//テクスチャ
		id = 0 + tmp;
		_tex_tbl[id] = null;


		//アクション
		for (tmp_cnt=0; tmp_cnt < 2; tmp_cnt++) {
			id = 2 + tmp_cnt + (tmp * 2);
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


	static int get_ball_pow(int power ,int setoff ,int fxdData ) {
		int tmp_power = power * hit_atr_pow[fxdData][3] / 100;
		tmp_power = get_r_pow(tmp_power,setoff);

		return tmp_power;
	}
	//球の種類ごとのパワー等の要素
	private static final short hit_atr_pow[][] = { //最大パワー  ディレイマックス   回転ディレイ数  パワー比(%)
		{0,0,0,0},
		{10000,0,0,0},
		{300,20,20,90},
		{100,28,25,100},
		{200,24,25,100},
		{300,28,25,80},
		{600,10,0,50},
		{300,20,20,0},
	};	
}
