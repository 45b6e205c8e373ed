import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//------------------main canvas class------------------
public class golf3dCanvas extends Canvas
	 implements Runnable
{
	//----------------------------------------------
	private static int srnd_num;//srnd state
	private static Thread _thread;//Thread pointer
	private static int width;//Canvas width
	private static int height;//Canvas height

	private static int offwidth; //horizontal offset of the drawing area
	private static int offheight; //vertical offset of the drawing area
	private static Graphics off; //current graphics context
	private static int paint_flg;// paint status flag
	private static int _paint_flg;// paint status flag
	private static int _sysTim;//System timer
	private static int err_flg;//Error status flag
	private static int _first_fill_cnt;//fill count
	static int _disp_refresh_cnt;//Full screen display update counter
	
	private static boolean terminate_flg;//finish flag
	private static Image[] pat = new Image[37];
	private static int _joyTrg;//Key trigger status
	private static int _p_left; //Repaint rect left 
	private static int _p_top;  //Repaint rect top
	private static int _p_right; //Repaint rect right
	private static int _p_bottom; //Repaint rect bottom
	public static golf3d  _parent;//parent object

	private static AudioPresenter aPre;
	
	//----------------------------------------------
	
// ---------- for 3D ----------------
	private static Graphics3D off3d = new Graphics3D(); //offscreen 3d object
	private static AffineTrans _mcam = new AffineTrans(); //Attach matrix camera
	private static AffineTrans _mw = new AffineTrans();  //attach matrix world
	private static short[][] _ver_tbl = null; // vertex table
	private static short[][] _face_tbl = null; // Face information table
	private static short[][][] _hit_tex_tbl = null; // hit texture coordinate table
	private static short[] _hit_tex_idx_tbl = null; // texture index per surface
	private static Figure[] _fig_tbl = new Figure[20]; // polygon model table
	private static Texture[] _tex_tbl = new Texture[20];
	private static ActionTable[] _act_tbl = new ActionTable[20];
	private static PrimitiveArray[] _prim_tbl = new PrimitiveArray[30]; // Primitive Polygon Table
	private static FigureLayout _fig_lay = new FigureLayout( null, 4096, 4096, 120,80 );
	private static Light _light = new Light ( new Vector3D( 2048, 4096, 2048 ), 4096, 2048 );//light
	private static Effect3D _effect= new Effect3D ( _light, 0, false, null );
	private static Texture _prim_tex;
	private static int _clip3d_x;//draw clip X
	private static int _clip3d_y;//draw clip Y
	private static int _clip3d_width;//draw clip width
	private static int _clip3d_height;//draw clip height

// ------------------------------------------
	private static int _game_mode;//Game processing mode
	private static int _old_game_mode;//Previous game processing mode
	private static int _menu_num;//menu number
	private static boolean _option_in;//Options Menu IN OUT flag
	private static boolean _ckpt_paint_flg;//Checkpoint Display Update Flag
	private static boolean _game_paint_flg;//Game Display Update Flag
	private static int _club_num;//selected club number
	private static Vector3D _vCamera = new Vector3D();//camera position
	private static Vector3D _scam = new Vector3D();//saved camera position

	private static boolean _all_view_auto_flg;//All view automatic flag
	private static int _all_view_auto_timer;//All view automatic timer
	private static int _select_point_cur_timer;//Selected Point Cursor Timer
	private static boolean _net_lock_flg;//Network Lock Flag
	static int _back_fill_cnt;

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
//int num 			first PrimitiveArray argument
//int no 			primitive table index
//int type 			third PrimitiveArray argument
//int[] ver 		vertex string
//int texture_type 	texture type
//int[] tex 		Texture Coordinate information / color
    static void i3d_makePrimitive(int num, int no, int type, int[] ver, int texture_type, int[] tex){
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
        _prim_tbl[no] = new PrimitiveArray( num, param, type);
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
static void set_pers( int n0, int n1, int n2 ) {
//-------------------------------------------------------
	_fig_lay.setPerspective(n0, n1, n2+n2/15);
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
			int x = 0;
			int y = 0;
			int w = 240;
			int h = 240;
			set_paint_rect(x, y, x+w, y+h);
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
		if ( left/1 < _p_left ) {_p_left = left/1;}
		if ( top/1 < _p_top ) {_p_top = top/1;}
		if ( right/1 > _p_right ) {_p_right = right/1;}
		if ( bottom/1 > _p_bottom ) {_p_bottom = bottom/1;}
	}
	
//---------------------------------
	//Display menu of title screen 
//---------------------------------
	void title_soft_menu(){
		if( _game_mode == 1 && _menu_num != 0 ){
			setSoftLabel( 1, "Volver" );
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
			setSoftLabel( 1, "Volver" );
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
					setSoftLabel( 1, "Menú" );
					if ( (_joyTrg & 0x8000) != 0 ) {
						_menu_num = 5;
						golf_menu_init();
						_option_in = true;
						return;
					}
				} else if ( _option_in == true && _menu_num != 9 ) { //in the options menu
					setSoftLabel( 1, "Volver" );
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

//----------------------------------------------
}
//----------------------------------------------
