import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class golf3dCanvas extends Canvas implements Runnable {
		private	static	int		_joy,_joyCnter;
		private	static	Image[]	pat=new Image[37];

		private static final int ball_t_chg_tbl[]={ 66 ,66 ,66 ,63 ,64 ,66 ,65 ,66 };
private static final int _club_name_sp[][]={{ 26 ,43} ,{ 28 ,43} ,{ 27 ,42} ,{ 29 ,42} ,{ 31 ,42} ,{ 33 ,42} ,{ 47 ,43} ,{ 40 ,43} ,{ 47 ,39} ,{ 47 ,39} };

	private static   int	chara_data[][]={{ 24 ,36 ,100 ,90 ,80 ,50} ,{ 37 ,35 ,85 ,100 ,90 ,100}};

	private	static	Graphics3D	off3d			=new	Graphics3D();

	private	static	Figure[]	_fig_tbl		=new	Figure[20];
	private	static	Texture[]	_tex_tbl		=new	Texture[20];
	private	static	ActionTable[]	_act_tbl		=new	ActionTable[20];
	private	static	PrimitiveArray[]	_prim_tbl	=new	PrimitiveArray[30];

	private	static	int		_game_mode,_ball_x,_ball_y,_ball_z		,_player_x,_player_z,_ball_spd_y;
	private	static	int		_ed_x,_ed_y,_ed_z,_view_chg_mode;
	private	static	int		_shot_cnt,_shot_deg;
	private	static	int		_hole,_par,_max_yard,_rest_yard,_player_high;
	private	static	int		_ball_hit_atr,_s_ball_hit_atr,_ball_high;
	private	static	int[]	_save_ball_ver_num_tbl	=new	int[3];
	private	static	int		_char_num,_char_sel_deg;

	private	static	boolean			_ckpt_paint_flg,_ckpt_paint_rest_flg,_ckpt_paint_shot_flg,_ckpt_paint_pow_flg,_ckpt_paint_gage_flg,_ckpt_paint_club_flg,_ckpt_paint_atr_flg,_game_paint_flg;
	private	static	int		 _club_num,_club_r,_club_spot_center,_club_type;
	private	static	int		_act_timer,_gage_timer,_gage_pow,_wind_spd;
	private	static	int		_obj_data_cnt;
	private	static	short[][]		_obj_data_tbl	=new	short[30][4];
	private	static	AffineTrans[]	_mobj_data_tbl	=new	AffineTrans[30];
	private	static	short[]			_obj_num_chg_tbl=new	short[10];
	private	static	int		_shot_state_timer;
	private	static	int		_ball_point_x,_ball_point_y;


	private	static	Vector3D	_vCamera	=new	Vector3D();
	private	static	Vector3D	_vLook		=new	Vector3D();
	private	static	Vector3D	_vUp		=new	Vector3D(0 ,4096 ,0);

	private	static	AffineTrans	_mCamera		=new	AffineTrans();
	private	static	AffineTrans	_identity_matrix=new	AffineTrans();
	private	static	AffineTrans	_mat			=new	AffineTrans();

	private	static	int		_all_view_ry,_all_view_auto_timer,_cam_obj_timer;
	private	static	int		_shot_state;
	private	static	boolean		_green_chara_disp;
	private	static	int		_pers,_next_pers;
	private static int       _select_point_cur_timer;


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
				final boolean hok=get_hole_chg_flg();

				if(i>=2)
				{
					if(i==2&&hok)continue;
					if(i==3&&!hok)continue;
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

			int		player_no,play_picth=1;
			{
				player_no = 3 + _club_type + _char_num * 3;
				if(_game_mode==15||_game_mode==16||_game_mode==17)
				{
					play_picth=2 + _char_num * 2;
					if(_shot_cnt>_par )play_picth++;
				} else play_picth=1 - _club_type / 2;

				_fig_tbl[player_no].setPosture(_act_tbl[play_picth],0,_act_timer);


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
			final int cont_spck=0,mal=2;

			num_draw(_hole + 1,12,8+mal,9,2,false,49);
			num_draw(_par,71+cont_spck,6 + 0  ,0,1,false,25);
			num_draw(_max_yard,47-cont_spck ,17 ,8,3,false,25);
		}

		if(_ckpt_paint_rest_flg)
		{
			drawImage(pat[16],120,16 ,120 ,16 ,52 ,11);

			if(_ball_hit_atr==3 )
			{
				final int mat_rest_yard=_rest_yard;

				// yards to metres, rounded up
				num_draw((mat_rest_yard * 91 + 99) / 100,135,17,8,3,false,25);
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

			final int mat_gage_timer=_gage_timer*100/120;

			final int calc_pow_point	=(_gage_pow>0 ? _gage_pow : mat_gage_timer);

			final int gauge_pow_point	=(calc_pow_point<=100 ? calc_pow_point :(calc_pow_point<=200 ? 200 - calc_pow_point : 0));
			
			if(_club_num>=8)
			{
				int		calc_6o=_club_r * 91 / 100 * gauge_pow_point / 100;
				if(calc_6o==0&&gauge_pow_point>0)calc_6o=1;
				num_draw(calc_6o ,119,201,8,3,false,25);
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
			int calc_6po=0,calc_3o=0;
			{
				drawImage(pat[17],3,197 ,3 ,5 ,44 ,40);

				spr_draw(_club_name_sp[_club_num][0],7+calc_6po,201,1);
				spr_draw(_club_name_sp[_club_num][1],15+calc_6po,201,1);

				if(_club_num>=8)
				{
					num_draw(_club_r * 91 / 100,7,226 + calc_3o,9,3,false,25);
					spr_draw( 			94,32 + calc_6po,226 + calc_3o,1);
				} else {
					num_draw(_club_r,7,226 + calc_3o,9,3,false,25);
					spr_draw( 			95,32 + calc_6po,226 + calc_3o,1);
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
}
