import com.mascotcapsule.micro3d.v3.Texture;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class golf3dCanvas extends Canvas implements Runnable{
    private static int _joyTrg,_joyCnter;
    private static int width,height;
    private static int offwidth,offheight;
    private static Graphics off;
    private static byte data_work[]=new byte[276];
    private static int _hole,_char_sel_deg;
    static int _disp_refresh_cnt;
    private static boolean terminate_flg;
    private static boolean _sound_flg=true;
    private static Image[] pat=new Image[37];
	private final static String _title_menu[]={
             "Inicio","Continuar","Opción","Salir"
    },_title_opt_menu[]={
             "Sonido","Mejor punt.","Ayuda"
        },_yes_no_menu[]={
             "Sí","No"
         },_game_opt_menu[]={
             "Sonido","Puntos","Ayuda","Volver pant. título"
    };

	private static int snd_stop_flg=1;
	
    static Font font=Font.getFont(0x20,0,8);
    private static short[][] _ver_tbl = null;
    private static Texture[] _tex_tbl=new Texture[20];
    private static int _char_num;
    static int _not_flip_cnt;
    private static int _menu_num,_menu_cur,_menu_cur_wait;
    private static int[] _menu_cur_save=new int[11];
    private static boolean _option_in;
    private static int _act_timer,_help_page,_help_cur_timer;
    private static Image _menu_back_pat;
    private static boolean _make_menu_back_flg;
    static int _back_fill_cnt;
    private final static int _panel_data[][]={
        {0,0,4,21},
        {4,0,119,21},
        {123,0,3,21},
        {0,21,4,38},
        {123,21,3,38},
        {0,59,4,3},
        {4,59,119,3},
        {123,59,3,3}
    };
void golf_menu(){
    int i=0;
    int k=0;
    int j1=0;
    int l1=0;
    if(_menu_num>=0&&_menu_num<=2){
        spr_draw(0,0,0,1);
        k=data_work[8]&255;
        if(k!=216){
            spr_draw(23,128,194,1);
            num_draw(k,219,198,8,3,false,25);
        }
    }
    _menu_cur_save[_menu_num]=_menu_cur;
    switch(_menu_num){
        case 5:
            menu_back();
            menu_dlg_paint(3,73,234,141);
            setColor(RGB(1,1,197));
            drawStringCenter("Menú",120,99);
            i=menu_main(132,24,_game_opt_menu,0);
            switch(i){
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
            short word0=0;
            short word1=0;
            short word2=0;
            if(_menu_num==2){
                word0=8;
                word1=-20;
                word2=-3;
            }else{
                word1=-54;
            }
            if(_menu_num==2){
                setColor(16776960);
                drawStringCenter("Sonido",120+word0,174+word1);
            }else{
                menu_back();
                menu_dlg_paint(3,73,234,93);
                setColor(RGB(1,1,197));
                drawStringCenter("Sonido",120,99);
            }
            if((_joyCnter&4112)!=0||(_joyCnter&8256)!=0){
                _sound_flg=!_sound_flg;
				snd_stop();
            }
            setColor(16728128);
            String s="";
            if(_sound_flg) s="Act";
            else s="Des";
            drawStringCenter(s,120+word0+word2,198+word1);
            drawStringCenter("< "+s+" >",120+word0+word2,198+word1);
            break;
        case 7:
            disp_score();
            break;
        case 9:
            menu_back();
            menu_dlg_paint(3,73,234,93);
            setColor(RGB(1,1,197));
            drawStringCenter(_game_opt_menu[3]+"?",120,99);
            i=menu_main(132,24,_yes_no_menu,0);
            switch(i){
                case 0:
                    game_mode_chg(21);
                    _option_in=false;
                    break;
            }
            if(i!=-1){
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
                for(int l2=0;l2<18;l2++){
                    data_work[10+l2]=data_work[240+l2];
                    data_work[28+l2]=data_work[258+l2];
                }
            }else{
                _hole=0;
            }
            disp_score();
            break;
        case 1:
            i=menu_main(141+j1-10,24,_title_opt_menu,16777215);
            switch(i){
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
            i=menu_main(129+l1-10+4,24,_title_menu,16777215);
            if(i==1&&data_work[6]==0){
                i=0;
            }
            switch(i){
                case 0:
                    for(int i3=0;i3<18;i3++){
                        data_work[10+i3]=0;
                        data_work[28+i3]=0;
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
  static int menu_main(int i,int j,String as[],int k){
        int l=as.length;
        if((_joyCnter&1028)!=0){
            if(_menu_cur==0)
                _menu_cur=l-1;
            else
                _menu_cur--;
            _menu_cur_wait=0;
        }
        if((_joyCnter&2304)!=0){
            if(_menu_cur==l-1)
                _menu_cur=0;
            else
                _menu_cur++;
            _menu_cur_wait=0;
        }
        if(_menu_cur_wait%8<4){
            int i1=(font.getHeight()-10)/2;
            i1+=10;
            i1=(i1*15)/10;
            off.setFont(font);
            spr_draw(75,120-(font.stringWidth(as[_menu_cur])/2)*15/10-17,(i+_menu_cur*j)-i1,1);
        }
        setColor(k);
        for(int j1=0;j1<l;j1++)
            drawStringCenter(as[j1],120,i+j1*j);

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
	int k1=offwidth;
	int l1=offheight;
	offwidth=0;
	offheight=0;
	if(_menu_back_pat==null){
		_menu_back_pat=Image.createImage(156,156);
		Graphics graphics=off;
		off=_menu_back_pat.getGraphics();
		for(int i2=0;i2<6;i2++){
			for(int j2=0;j2<6;j2++)
				spr_draw(76+(j2+i2)%2,(j2*26*15)/10,(i2*26*15)/10,1);

		}

		off=graphics;
	}
	_make_menu_back_flg=true;
	offwidth=k1;
	offheight=l1;
	}

	void del_menu_back(){
		if(!_make_menu_back_flg&&_menu_back_pat!=null){
			_menu_back_pat=null;
			System.gc();
		}
	}

	void menu_dlg_paint(int i,int j,int k,int l){
		i=(i*10)/15;
		j=(j*10)/15;
		k=(k*10)/15;
		l=(l*10)/15;
		nor_drawImage(pat[19],i,j,_panel_data[0][0],_panel_data[0][1],_panel_data[0][2],_panel_data[0][3]);
		nor_drawImage(pat[19],(i+k)-_panel_data[2][2],j,_panel_data[2][0],_panel_data[2][1],_panel_data[2][2],_panel_data[2][3]);
		nor_drawImage(pat[19],i,(j+l)-_panel_data[5][3],_panel_data[5][0],_panel_data[5][1],_panel_data[5][2],_panel_data[5][3]);
		nor_drawImage(pat[19],(i+k)-_panel_data[2][2],(j+l)-_panel_data[5][3],_panel_data[7][0],_panel_data[7][1],_panel_data[7][2],_panel_data[7][3]);
		int k1;
		int j1=i+_panel_data[0][2];
		for(int m1=(k-_panel_data[0][2])-_panel_data[2][2];m1>0;m1-=k1){
			k1=m1;
			if(k1>_panel_data[1][2]) k1=_panel_data[1][2];
			for(int l1=0;l1<2;l1++){
				int i2=1+l1*5;
				nor_drawImage(pat[19],j1,j+l1*(l-_panel_data[i2][3]),_panel_data[i2][0],_panel_data[i2][1],k1,_panel_data[i2][3]);
			}
			j1+=k1;
		}

		int l2;
		int i2=j+_panel_data[0][3];
		for(int m2=(l-_panel_data[0][3])-_panel_data[5][3];m2>0;m2-=l2){
			l2=m2;
			if(l2>_panel_data[3][3]) l2=_panel_data[3][3];
			for(int j2=0;j2<2;j2++){
				int i3=3+j2;
				nor_drawImage(pat[19],i+j2*(k-_panel_data[i3][2]),i2,_panel_data[i3][0],_panel_data[i3][1],_panel_data[i3][2],l2);
			}
			i2+=l2;
		}

		setColor(RGB(255,249,207));
		nor_fillRect(i+_panel_data[0][2],j+_panel_data[0][3],(k-_panel_data[0][2])-_panel_data[2][2],(l-_panel_data[0][3])-_panel_data[5][3]);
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
		font=Font.getFont(32,0,8);
		for(int i2=0;i2<11;i2++){
			int j2=i2+_help_page*11;
			if(j2==_help.length) break;
			if(_help[j2].length()>1){
				if(_help[j2].charAt(0)=='!'){
					setColor(16776960);
				}else if(_help[j2].charAt(0)=='$'){
					setColor(65280);
				}else{
					setColor(16777215);
				}
				drawString(_help[j2].substring(1,_help[j2].length()),0,(i2+1)*20+12);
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
    	PrimitiveArray(int i,int j,int k){
    	    int m;
    		_type=i;
    		_param=j;
			_n=k;
			m=0;
    		switch (i){
    		case 0x01000000:
    		    m=k;
    		break;
    		case 0x02000000:
    		    m=k*2;
    		break;
    		case 0x03000000:
    		    m=k*3;
    		break;
    		case 0x04000000:
    		    m=k*4;
		break;
    		case 0x05000000:
    		    m=k;
		break;
    		}
    		_ver_tbl=new int[m*3];
    		if (i==0x05000000) {
    		    if (j==0x00001000){
	    		_tex_tbl=new int[8];	
    		    }else if (j==0x00003000) {
	    		_tex_tbl=new int[m*8];	
    		    }
    		}  else {
    		    if (j==0x00000800) {
	    		_col_tbl=new int[k];	
    		    }else if (j==0x00003000) {
	    		_tex_tbl=new int[m*2];	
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
