import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class golf3dCanvas extends Canvas
	implements Runnable
{

	private static int offwidth;
	private static int offheight;
	private static int fonty = 0;
	private static Graphics off;
	private static byte data_work[] = new byte[276];
	private static int err_flg = 0;
	private static boolean _sound_flg = true;
	private static boolean _genFlg;
	private static int _genCnt;
	private static int _genCntDraw;
	private static int _genBse;
	private static int _genOfsIdx;
	private static int _genOfsPer;
	private static int _genOfsMax;
	private static Image pat[] = new Image[37];
	private static boolean _g_in_flg = false;
	private static InputStream _g_in = null;
	static String url2;
	private static AudioPresenter aPre;
	private static int snd_stop_flg = 1;
	private static boolean snd_req_wait_flg;
	private static int old_snd_no = -1;
	private static int old_snd_now = -1;
	private static boolean soundFlg = true;
	static int snd_req_wait_time = 0;
	static Font font = Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL);
	private static AffineTrans _mcam = new AffineTrans();
	private static AffineTrans _mw = new AffineTrans();
	private static short _image_ptn_data[][] = new short[61][4];
	private static boolean _net_lock_flg = false;

	/**
	 * Load file data over http or from the local jar.
	 * 
	 * @param str
	 *            File path and name.
	 * @param buf
	 *            Results.
	 * @param rCaller_flg
	 *            0 == http (data starts with a 4 byte size); otherwise jar.
	 * @param iOin
	 *            Number of bytes to skip before reading.
	 * @param iSize
	 *            Maximum number of bytes to read.
	 * @return The size of the result, -1 on error.
	 */
	int _get_data_sub( String str, byte buf[], int rCaller_flg, int iOin, int iSize )
	{
		HttpConnection hc = null;
		InputStream in = _g_in;
		int buf_i_pos = 0;
		try
		{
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
			if( iOin > 0 )
			{
				in.skip( iOin );
			}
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

			if( rCaller_flg == 0 && iSize2 != buf_i_pos )
			{
				golf3dCanvas.err_flg = 1;
				return -1;
			}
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
		byte work_buff[] = new byte[51200];
		Object buf = null;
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
		setRecord_sub( 1, golf3dCanvas.data_work, iOfs, iOfs, iSize );
	}

	/**
	 * Load data from the record store.
	 */
	static void get_base_data()
	{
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
		byte buf[] = null;
		buf = new byte[4];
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
		try
		{
			RecordStore rs = RecordStore.openRecordStore( "golf3d", true );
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
    	getRecord_sub( iRecId, dataDst, indexDst, indexSrcOffset, dataDst.length );
    }

	static void wait_gage()
	{
		setColor( 0xffffff );
		drawRect( 6, 90, 226, 22 );
		setColor( 0xff );
		fillRect( 8, 92, golf3dCanvas._genCnt * 112 / 100 * 2, 20 );
	}

	void gage_ctrl( int a )
	{
		if( golf3dCanvas._genFlg )
		{
			golf3dCanvas._genOfsIdx++;
			if( golf3dCanvas._genOfsIdx % a == 0 )
			{
				golf3dCanvas._genCnt = golf3dCanvas._genBse + golf3dCanvas._genOfsIdx * golf3dCanvas._genOfsPer / golf3dCanvas._genOfsMax;
				if( golf3dCanvas._genCnt / 5 != golf3dCanvas._genCntDraw )
				{
					golf3dCanvas._genCntDraw = golf3dCanvas._genCnt / 5;
					paint_exec();
				}
			}
		}
	}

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

    public final void snd_init()
    {
        golf3dCanvas.snd_req_wait_flg = false;
        golf3dCanvas.old_snd_now = -1;
        golf3dCanvas.old_snd_no = -1;
        golf3dCanvas.snd_stop_flg = -1;
        return;
    }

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
                int b = 0;
            }
            golf3dCanvas.old_snd_no = req_no;
        }
        if(req_no == -1 || !golf3dCanvas.soundFlg)
        {
            return;
        }
        int nowSecondEngine = 0;
        boolean pFlag = false;
        if(req_no == golf3dCanvas.old_snd_no)
            pFlag = true;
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
                for(nowSecondEngine = 0; golf3dCanvas.snd_stop_flg == 2 && nowSecondEngine < 200; nowSecondEngine++)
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
		int r = Util3D.sin( (nDeg * 4096) / 360 );
		return r;
	}

	static int get_cos( int nDeg )
	{
		int nCos = Util3D.cos( (nDeg * 4096) / 360 );
		return nCos;
	}

	static int get_sqrt( int r0 )
	{
		int r = Util3D.sqrt( r0 );
		return r;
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
			int i0 = i * 4096;
			int ai0 = fixmul( i0, i0 );
			int ai0atn1 = fixmul( ai0, atn1 );
			int ai0atn11 = fixmul( ai0atn1, atn1 );
			int ai0di04096 = fixmul( 8192L, i0 );
			atn = fixdiv( ai0atn11, ai0di04096 + dig + atn );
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
		int deg = (rad * dig + piDeg / 2) / piDeg;
		return deg;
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
		int sqr = get_sqrt( (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2) );
		return sqr;
	}

	static int point_in_side( int iCheck_x, int iCheck_y, int iShape_x2, int iShape_y2, int iShape_x1, int iShape_y1 )
	{
		int res = iCheck_x * (iShape_y2 - iShape_y1) + iShape_x2 * (iShape_y1 - iCheck_y) + iShape_x1 * (iCheck_y - iShape_y2);
		if( res > 0 )
		{
			return 1;
		}
		return ((int) ((res >= 0) ? 0 : -1));
	}

	static boolean point_in_chk( int iCheck_x, int iCheck_y, int iShape_x[], int iShape_len )
	{
		int _p[][][] = new int[iShape_len][2][2];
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
		off.drawString( str, x + offwidth, y + offheight + fonty, 32 | Graphics.HCENTER );
	}

	static void drawString( String str, int x, int y )
	{
		x = (x * 10) / 15;
		y = (y * 10) / 15;
		off.setFont( font );
		off.drawString( str, x + offwidth, y + offheight + fonty, 32 | Graphics.LEFT );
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
			int add_y = 0;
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
				add_y = 0;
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
}
