package EvtaVex;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameHud;
import unnamed.Sprite;

public final class GameCanvas2 extends Canvas implements Runnable
{
	//---------------------------------------------------------
	// 实例字段
	//---------------------------------------------------------
	private Graphics	graphics;

	private int			explosionTimer;
	private Sprite		animF;
	public static boolean paused;
	public static int	frameCounter;

	//*******************************************
	// 字段
	//*******************************************
	private int			apIndex				= 0; //人物成员索引
	private int			pageStart			= 0;//mModifyItems 的 显示 页。

	private int			selectedRow;			//mModifyItems 的 选中行索引
	private int[][]		filteredRows;			//可装备的 项 []
	private int			hitCounter;
	private int			bonusD				= 0, bonusE = 0;
	//--------------------------------------------------------------------------
	private int[]		itemIds;				// 道具索引数组

	private int			cursor;

	private Image[]		borderImages;			//边框图片。
	private Image[]		cellImages2;
	private Image[]		imgSkillC;

	private Image[]		iconImages;				//小图标。

	private static String[]		stringTable;//String数组

	private static byte[]		data;
	private int					frameDelay		= 64;								//每局循环 64 毫秒
	private long				seedLong		= 32L * (long)frameDelay;
	private static long			elapsedTime		= 0L;

	private static MIDlet		appMidlet;

	private Image				imgBuffer;
	private byte				fillByte		= 0x02;								//打包数据的头字节
	private final byte[]		byteBuffer		= new byte[256];

	private int					bufferPos, bufferLen;

	private int					bufferMark, bufferLimit, bufferStep, bufferCount, bufferFlag;
	private long				frameTime;
	private int					hashBufferLength;
	private byte[]				byteSpare;
	private int[]				hashWords;

	private static int			authLevel;										// 由 raiseAuthLevel 增加

	private static long			expectedCheck9			= 59417520;				// 校验点
	private static int			expectedCheck14			= 693525772;			// 校验点
	private static int			expectedCheck16			= -1200087723;			// 校验点

	/**
	 * This drops item ids whose unlock condition has been met and resets both bonuses whenever one
	 * changes. Id 45 becomes 46 at stage 16 and is removed at stage 25.
	 */
	private void processPending()
	{
		for ( int i = 0; i < itemIds.length; i++ )
		{

			switch ( itemIds[i] )
			{
				case 43:
					if ( GameData.flag43 == 1 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
					}
					break;
				case 44:
					if ( GameData.flag44 == 1 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
					}
					break;
				case 45:
					if ( GameData.stage == 25 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
						break;
					}
					if ( GameData.stage == 16 )
					{//先第一阶段，之后使用第二阶段。
						itemIds[i] = 46;
						bonusD = 0;
						bonusE = 0;
					}
					break;
				case 46:
					if ( GameData.stage == 25 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
					}
					break;
				case 47:
					if ( GameData.questFlags[0] == 1 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
					}
					break;
				case 48:
					if ( GameData.questFlags[1] == 1 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
					}
					break;
				case 49:
					if ( GameData.questFlags[2] == 1 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
					}
					break;
				case 50:
					if ( GameData.questFlags[3] == 1 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
					}
					break;
				case 51:
					if ( GameData.questFlags[4] == 1 )
					{
						itemIds[i] = 0;
						bonusD = 0;
						bonusE = 0;
					}
					break;
			}
		}

		// 把 0 移到数组末尾
		for ( int i = 0; i < itemIds.length; i++ )
		{
			for ( int j = 0; j < itemIds.length - 1; j++ )
			{
				if ( itemIds[j] == 0 )
				{
					int a = itemIds[j];
					itemIds[j] = itemIds[j + 1];
					itemIds[j + 1] = a;
				}
			}
		}
		int num = 0;
		for ( int j = 0; j < itemIds.length; j++ )
		{
			if ( itemIds[j] == 0 )
			{
				num++;
			}
		}
		if ( num > 0 )
		{
			int[] temp = itemIds;
			// A null itemIds throws at the first loop. If every id is zero, the result is an empty
			// array.
			itemIds = new int[temp.length - num];
			for ( int i = 0; i < itemIds.length; i++ )
			{
				itemIds[i] = temp[i];
			}
		}
	}

	/**
	 * Row id 43 means unequip: the current gear goes back to the inventory. Otherwise the selected
	 * row is equipped, and its index 3 names the storage slot to clear. The HUD and config are
	 * refreshed afterwards.
	 */
	private void applyStep( int step )
	{//给主角装备或者，脱装备
		int[] temp = new int[3];
		if ( filteredRows[step][0] == 43 )
		{
			for ( int i = 0; i < GameData.equipment[apIndex].length; i++ )
			{
				// temp has 3 slots, so equipment rows longer than 3 overflow it.
				temp[i] = GameData.equipment[apIndex][i];
				GameData.equipment[apIndex][i] = 0;
			}
			GameHud.addItem( temp[0], 1, temp[2] );
		} else if ( GameData.equipment[apIndex][0] == 0 )
		{
			for ( int i = 0; i < GameData.equipment[apIndex].length; i++ )
			{
				GameData.equipment[apIndex][i] = filteredRows[selectedRow + pageStart][i];
			}
			GameData.storage[filteredRows[selectedRow + pageStart][3]][0] = 0;
		} else
		{
			for ( int i = 0; i < GameData.equipment[apIndex].length; i++ )
			{
				temp[i] = GameData.equipment[apIndex][i];
				// Row 0 of the page keeps the current equipment values, but its storage slot is
				// still cleared and the old item is still returned.
				if ( selectedRow + pageStart != 0 )
				{
					GameData.equipment[apIndex][i] = filteredRows[selectedRow + pageStart][i];
				}
			}
			GameData.storage[filteredRows[selectedRow + pageStart][3]][0] = 0;
			GameHud.addItem( temp[0], 1, temp[2] );
		}
		GameConfig.refresh();
		GameHud.compactInventory();

	}

	private void drawLeftPanel( int cx, int cy )
	{
		graphics.setColor( 76, 41, 54 );
		graphics.fillRect( cx + 10, cy + 31, 85, 177 );
		//画填充矩形
		for ( int i = 0; i < 8; i++ )
		{
			graphics.drawImage( borderImages[4], cx + 16 + i * 10, cy + 21, 20 );
			graphics.drawImage( borderImages[5], cx + 16 + i * 10, cy + 207, 20 );
		}
		//画 两条边线，8*10。
		for ( int i = 0; i < 17; i++ )
		{
			graphics.drawImage( borderImages[6], cx, cy + 37 + i * 10, 20 );
			graphics.drawImage( borderImages[7], cx + 94, cy + 37 + i * 10, 20 );
		}
		//画两条 竖线 17*10
		graphics.drawImage( borderImages[0], cx, cy + 21, 20 );//左上角
		graphics.drawImage( borderImages[1], cx + 89, cy + 21, 20 );//右上角
		graphics.drawImage( borderImages[2], cx, cy + 202, 20 );//左下角
		graphics.drawImage( borderImages[3], cx + 89, cy + 202, 20 );//右下角
		graphics.setColor( 160, 89, 67 );//画线条
		for ( int i = 0; i < 8; i++ )
		{
			// Rows are 23 pixels apart (9*2+5), starting 39 below cy, which matches the icon rows
			// at 44, 67, 90 and so on.
			graphics.drawLine( cx + 11, ( cy + 39 ) + i * ( 9 * 2 + 5 ), cx + 93, ( cy + 39 ) + i * ( 9 * 2 + 5 ) );
		}
		graphics.drawImage( cellImages2[0], cx + 28, cy + 44, 20 );
		graphics.drawImage( cellImages2[1], cx + 28, cy + 67, 20 );
		graphics.drawImage( cellImages2[2], cx + 33, cy + 90, 20 );
		graphics.drawImage( cellImages2[3], cx + 39, cy + 113, 20 );
		graphics.drawImage( cellImages2[4], cx + 28, cy + 136, 20 );
		graphics.drawImage( cellImages2[5], cx + 39, cy + 159, 20 );
		graphics.drawImage( cellImages2[6], cx + 21, cy + 182, 20 );
	}

	private void drawMidPanel( int cx, int cy )
	{
		graphics.setColor( 76, 41, 54 );
		graphics.fillRect( cx + 10, cy + 21, 100, 108 );
		//画填充矩形
		for ( int i = 0; i < 9; i++ )
		{
			graphics.drawImage( borderImages[4], cx + 16 + i * 10, cy + 11, 20 );
			graphics.drawImage( borderImages[5], cx + 16 + i * 10, cy + 128, 20 );
		}
		//画 两条边线，9*10。
		for ( int i = 0; i < 10; i++ )
		{
			graphics.drawImage( borderImages[6], cx, cy + 27 + i * 10, 20 );
			graphics.drawImage( borderImages[7], cx + 109, cy + 27 + i * 10, 20 );
		}
		//画两条 竖线 10*10
		graphics.drawImage( borderImages[0], cx, cy + 11, 20 );//左上角
		graphics.drawImage( borderImages[1], cx + 104, cy + 11, 20 );//右上角
		graphics.drawImage( borderImages[2], cx, cy + 123, 20 );//左下角
		graphics.drawImage( borderImages[3], cx + 104, cy + 123, 20 );//右下角
		graphics.setColor( 160, 89, 67 );//画线条
		for ( int i = 0; i < 5; i++ )
		{
			graphics.drawLine( cx + 11, ( cy + 29 ) + i * ( 9 * 2 + 5 ), cx + 108, ( cy + 29 ) + i * ( 9 * 2 + 5 ) );
		}
		for ( int i = 0; i < imgSkillC.length; i++ )
		{
			graphics.drawImage( imgSkillC[i], cx + 15, cy + 34 + i * 23, 20 );
		}
	}

	private void drawSmallPanel( int cx, int cy )
	{
		graphics.setColor( 76, 41, 54 );
		graphics.fillRect( cx + 10, cy + 10, 83, 79 );
		//画填充矩形
		for ( int i = 0; i < 8; i++ )
		{
			graphics.drawImage( borderImages[4], cx + 16 + i * 10, cy, 20 );
			graphics.drawImage( borderImages[5], cx + 16 + i * 10, cy + 88, 20 );
		}
		//画 两条边线，8*10。
		for ( int i = 0; i < 7; i++ )
		{
			graphics.drawImage( borderImages[6], cx, cy + 16 + i * 10, 20 );
			graphics.drawImage( borderImages[7], cx + 92, cy + 16 + i * 10, 20 );
		}
		//画两条 竖线 7*10
		graphics.drawImage( borderImages[0], cx, cy, 20 );//左上角
		graphics.drawImage( borderImages[1], cx + 87, cy, 20 );//右上角
		graphics.drawImage( borderImages[2], cx, cy + 83, 20 );//左下角
		graphics.drawImage( borderImages[3], cx + 87, cy + 83, 20 );//右下角
		//画小图标，5个位置。
		graphics.drawImage( iconImages[0], cx + 13, cy + 13, 20 );
		graphics.drawImage( iconImages[1], cx + 13, cy + 28, 20 );
		graphics.drawImage( iconImages[2], cx + 13, cy + 43, 20 );
		graphics.drawImage( iconImages[3], cx + 25, cy + 58, 20 );
		graphics.drawImage( iconImages[4], cx + 25, cy + 73, 20 );
	}

	private void initRc4( byte[] key )
	{
		for ( int i = 0; i < 256; i++ )
		{
			byteBuffer[i] = (byte)i;
		}
		int j = 0;
		for ( int i = 0; i < 256; i++ )
		{
			// Key schedule. byteBuffer[i] is a signed byte, but the & 0xff keeps j in 0..255. The
			// key repeats cyclically, so an empty key throws ArithmeticException from i % 0.
			j = ( j + byteBuffer[i] + key[i % key.length] ) & 0xff;
			byte b = byteBuffer[i];
			byteBuffer[i] = byteBuffer[j];
			byteBuffer[j] = b;
		}
		bufferPos = 0;
		bufferLen = 0;
	}

	private static final int hashString( String str )
	{
		byte[] bs = str.getBytes();
		int hash = 0x93;
		try
		{
			// Bytes are hashed from last to first, with multiplier and seed 0x93. Any overflow
			// simply wraps as int arithmetic.
			for ( int i = bs.length; i > 0; i-- ) hash = ( hash * 0x93 ) ^ bs[i - 1];
		}
		catch ( Exception ex )
		{}
		return hash;
	}

	public static long clockMillis()
	{
		// Before run() raises authLevel, this returns 0 instead of the real time.
		if ( authLevel >= 1 )
		{
			return System.currentTimeMillis();
		}
		return 0L;
	}

	public static InputStream openResource( Class clz, String s )
	{
		// Before authLevel reaches 1, this returns null and loads nothing. With a null class, the
		// path is made absolute so it resolves from the root of the JAR.
		if ( authLevel >= 1 )
		{
			if ( clz != null )
			{
				return clz.getResourceAsStream( s );
			} else
			{
				if ( !s.startsWith( "/" ) )
				{
					s = "/" + s;
				}
				return "".getClass().getResourceAsStream( s );
			}
		}
		return null;
	}

	private String decodeString( String str )
	{
		char[] buf = new char[str.length()];
		str.getChars( 0, str.length(), buf, 0 );
		int key = 0;
		for ( int i = 0; i < buf.length; i++ )
		{
			buf[i] = (char)( buf[i] - 1 ^ key++ );
		}
		return new String( buf );
	}

	private void rc4Transform( byte[] src, int srcOfs, byte[] dst, int dstOfs, int len )
	{
		// bufferPos and bufferLen hold the RC4 i and j indices. They carry over between calls, so
		// two consecutive transforms give the same result as one transform over the joined data.
		int i = bufferPos, j = bufferLen;
		for ( int k = 0; k < len; k++ )
		{
			i = ( i + 1 ) & 0xff;
			j = ( j + byteBuffer[i] ) & 0xff;
			byte b = byteBuffer[i];
			byteBuffer[i] = byteBuffer[j];
			byteBuffer[j] = b;
			dst[dstOfs + k] = (byte)( src[srcOfs + k] ^ byteBuffer[( byteBuffer[i] + byteBuffer[j] ) & 0xff] );
		}
		bufferPos = i;
		bufferLen = j;
	}

	// SHA-1 状态初始化
	private final void resetHash()
	{
		// These are the standard SHA-1 initial words. bufferFlag ends up holding the fifth word,
		// 0xC3D2E1F0.
		bufferMark = 0x67452301;
		bufferLimit = 0xEFCDAB89;
		bufferStep = 0x98BADCFE;
		bufferCount = 0x10325476;
		bufferFlag = 0;
		frameTime = 0;
		hashBufferLength = 0;
		bufferFlag = 0xC3D2E1F0;
		byteSpare = new byte[64];
		hashWords = new int[80];
	}

	private static void writeIntBE( byte[] b, int offset, int v )
	{
		b[offset] = (byte)( v >>> 24 );
		b[offset + 1] = (byte)( v >>> 16 );
		b[offset + 2] = (byte)( v >>> 8 );
		b[offset + 3] = (byte)v;
	}

	private void processHashBlock( byte[] block, int offset )
	{
		int[] w = hashWords;
		for ( int t = 0; t < 16; ++t )
		{ // 0-15
			w[t] = block[offset++] << 24 | ( block[offset++] & 0xff ) << 16 | ( block[offset++] & 0xff ) << 8 | ( block[offset++] & 0xff );
		}
		for ( int t = 16; t < 80; ++t )
		{ // 16-79
			int th = ( w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16] );
			w[t] = ( th << 1 ) | ( th >>> 31 );
		}
		int a = bufferMark, b = bufferLimit, c = bufferStep, d = bufferCount, e = bufferFlag, f, k, temp, t;
		for ( t = 0; t < 20; ++t )
		{ // 0-19
			f = ( b & c ) | ( ( ~b ) & d );
			k = 0x5a827999;
			temp = ( a << 5 ) | ( a >>> 27 );
			temp += f + e + w[t] + k;
			e = d;
			d = c;
			c = ( b << 30 ) | ( b >>> 2 );
			b = a;
			a = temp;
		}
		for ( ; t < 40; ++t )
		{ // 20-39
			f = b ^ c ^ d;
			k = 0x6ed9eba1;
			temp = ( a << 5 ) | ( a >>> 27 );
			temp += f + e + w[t] + k;
			e = d;
			d = c;
			c = ( b << 30 ) | ( b >>> 2 );
			b = a;
			a = temp;
		}
		for ( ; t < 60; ++t )
		{ // 40-59
			f = ( b & c ) | ( b & d ) | ( c & d );
			k = 0x8f1bbcdc;
			temp = ( a << 5 ) | ( a >>> 27 );
			temp += f + e + w[t] + k;
			e = d;
			d = c;
			c = ( b << 30 ) | ( b >>> 2 );
			b = a;
			a = temp;
		}
		for ( ; t < 80; ++t )
		{ // 60-79
			f = b ^ c ^ d;
			k = 0xca62c1d6;
			temp = ( a << 5 ) | ( a >>> 27 );
			temp += f + e + w[t] + k;
			e = d;
			d = c;
			c = ( b << 30 ) | ( b >>> 2 );
			b = a;
			a = temp;
		}
		bufferMark += a;
		bufferLimit += b;
		bufferStep += c;
		bufferCount += d;
		bufferFlag += e;
		// frameTime is used as the processed-bit counter: each 64-byte block adds 512.
		frameTime += 512L;
	}

	private final void finishHash( byte[] output, int outOfs )
	{
		byte[] buf = byteSpare;
		if ( buf != null )
		{
			int i = hashBufferLength;
			// Total message length in bits: whole blocks were counted in frameTime at 512 bits
			// each, and the pending bytes add 8 bits each.
			long n = frameTime + ( i << 3 );
			buf[i++] = ( byte )0x80;
			// After the 0x80 marker, fewer than 8 bytes may be left for the 64-bit length. In that
			// case the block is zero-filled and hashed, and the length goes into a fresh block.
			if ( i > 56 )
			{
				while ( i < 64 ) buf[i++] = ( byte )0;
				processHashBlock( buf, 0 );
				i = 0;
			}
			while ( i < 56 ) buf[i++] = ( byte )0;
			writeIntBE( buf, 56, (int)( n >> 32 ) );
			writeIntBE( buf, 60, (int)( n ) );
			processHashBlock( buf, 0 );
			// Clearing byteSpare makes a second finishHash call only write out the stored state.
			// resetHash must run before any further updateHash.
			byteSpare = null;
			hashWords = null;
		}
		writeIntBE( output, outOfs, bufferMark );
		writeIntBE( output, outOfs + 4, bufferLimit );
		writeIntBE( output, outOfs + 8, bufferStep );
		writeIntBE( output, outOfs + 12, bufferCount );
		writeIntBE( output, outOfs + 16, bufferFlag );
	}

	private final byte[] digest()
	{
		byte[] b = new byte[20];
		finishHash( b, 0 );
		return b;
	}

	private final void updateHash( byte[] b, int o, int c )
	{
		// This first fills a partly used block. If c is smaller than the room left, the bytes are
		// only appended at line 562.
		if ( hashBufferLength > 0 )
		{
			int nTmp = 64 - hashBufferLength;
			if ( c >= nTmp )
			{
				System.arraycopy( b, o, byteSpare, hashBufferLength, nTmp );
				processHashBlock( byteSpare, 0 );
				hashBufferLength = 0;
				o += nTmp;
				c -= nTmp;
			}
		}
		while ( c >= 64 )
		{
			processHashBlock( b, o );
			o += 64;
			c -= 64;
		}
		System.arraycopy( b, o, byteSpare, hashBufferLength, c );
		hashBufferLength += c;
	}

	public static Displayable currentDisplayable()
	{
		// This returns null until authLevel is at least 1, even when a screen is current.
		return Display.getDisplay( appMidlet ).getCurrent() == null ? null : ( authLevel < 1 ? null : Display.getDisplay( appMidlet )
				.getCurrent() );
	}

	private void raiseAuthLevel()
	{
		++authLevel;
	}

	private static int readIntBE( byte[] b, int offset )
	{
		return ( b[offset] & 0xff ) << 24 | ( b[offset + 1] & 0xff ) << 16 | ( b[offset + 2] & 0xff ) << 8 | ( b[offset + 3] & 0xff );
	}

	/**
	 * Packed layout, shown by the checks below: byte 0 must equal fillByte; bytes 1 to 7 plus the
	 * key are hashed into the RC4 key; everything from byte 8 on is RC4-encrypted. Any input
	 * shorter than 36 bytes or with another first byte throws IllegalArgumentException.
	 */
	private byte[] unpackData( byte[] key, byte[] packedData )
	{
		int pkdLen = packedData.length;
		if ( pkdLen < 36 || packedData[0] != fillByte )
		{
			throw new IllegalArgumentException();
		}
		resetHash();
		updateHash( packedData, 1, 7 );
		updateHash( key, 0, key.length );
		// The RC4 state is keyed with the 20-byte digest, so initRc4 sees a key length of 20 here.
		initRc4( digest() );
		byte[] decData = new byte[pkdLen - 8];
		rc4Transform( packedData, 8, decData, 0, pkdLen - 8 );
		resetHash();
		updateHash( packedData, 0, 8 );
		// The verification hash covers the 8 clear header bytes and all decrypted bytes except the
		// last 20, which must equal that SHA-1. For example, with 100 packed bytes there are 92
		// decrypted bytes; 72 are hashed and compared with decrypted bytes 72 to 91.
		updateHash( decData, 0, pkdLen - 28 );
		byte[] verData = digest();
		for ( int i = 0; i < 20; ++i )
		{
			if ( verData[i] != decData[pkdLen - 28 + i] )
			{
				throw new IllegalArgumentException();
			}
		}
		// The first decrypted int is the output length and the second must be -1. The payload
		// starts at decrypted byte 8 and is pkdLen - 36 bytes long: 8 header bytes, 20 hash bytes
		// and 8 clear bytes. If dataLen is smaller than that, arraycopy throws.
		int dataLen = readIntBE( decData, 0 );
		int verId = readIntBE( decData, 4 );
		byte[] data = new byte[dataLen];
		if ( verId == -1 )
		{
			System.arraycopy( decData, 8, data, 0, pkdLen - 36 );
			return data;
		}
		throw new IllegalArgumentException();
	}

	private byte[] loadPackedData()
	{
		try
		{
			byte[] key = new byte[16];
			System.arraycopy( decodeString( "9:d6ab21" ).getBytes(), 0, key, 0, 8 );
			System.arraycopy( decodeString( "51hf211?" ).getBytes(), 0, key, 8, 8 );
			return unpackData( key, data );
		}
		catch ( Exception ex )
		{
			return null;
		}
	}

	private void loadResources()
	{
		try
		{
			// A failed unpack returns null. The data[pos] access below then throws, and the catch
			// ends the MIDlet.
			data = loadPackedData();;
			int pos = 0;
			for ( int i = 0; i < stringTable.length; i++ )
			{
				// Every table entry is the decimal text of one big-endian int from the payload.
				// With 4 bytes per entry and images starting at byte 80, the table must hold at
				// most 20 entries.
				stringTable[i] = ( "" + ( ( ( data[pos] & 0xff ) << 24 ) | ( ( data[pos + 1] & 0xff ) << 16 ) | ( ( data[pos + 2] & 0xff ) << 8 ) | ( data[pos + 3] & 0xff ) ) );
				pos += 4;
			}
			// 第 80 字节起为图片数据
			imgBuffer = Image.createImage( data, 80, data.length - 80 );
			data = null;
			if ( imgBuffer == null ) appMidlet.notifyDestroyed();
		}
		catch ( Exception ex )
		{
			data = null;
			appMidlet.notifyDestroyed();
		}
	}

	/**
	 * The text is drawn in black at four one-pixel offsets and then in white on top, which gives a
	 * dark outline.
	 */
	private final static void DrawEffect( Graphics g, String str, int x, int y )
	{
		g.setColor( 0 );
		g.drawString( str, x, y - 1, Graphics.TOP | Graphics.LEFT );
		g.drawString( str, x - 1, y, Graphics.TOP | Graphics.LEFT );
		g.drawString( str, x + 1, y, Graphics.TOP | Graphics.LEFT );
		g.drawString( str, x, y + 1, Graphics.TOP | Graphics.LEFT );
		g.setColor( 0xFFFFFF );
		g.drawString( str, x, y, Graphics.TOP | Graphics.LEFT );
	}

	public void startGame() throws Exception
	{
		((MyMIDlet) appMidlet).showLoading();
		((MyMIDlet)appMidlet).resumeGame();
	}

	private void tick()
	{}

	/**
	 * Loading happens before the canvas is shown. If loading fails, notifyDestroyed has already
	 * been requested.
	 */
	public GameCanvas2( MIDlet midlet, int aptitude )
	{
		super();
		elapsedTime = 0L;
		appMidlet = midlet;
		loadResources();
		Display.getDisplay( appMidlet ).setCurrent( this );
	}

	//******************************************************************************
	//***********************此为 线程 控制 循环程序---------------
	//******************************************************************************
	public void run()
	{
		// The loop runs until the accumulated frame time reaches seedLong, which is 32 frames of
		// 64 ms. Time only advances while the canvas is shown, so a hidden canvas keeps this
		// thread spinning.
		while ( elapsedTime < seedLong )
		{
			if ( isShown() )
			{//每局循环的 时间 参数控制
				long t1 = System.currentTimeMillis();
				tick();
				repaint();
				serviceRepaints();//显示画面  此函数调用了paint函数
				int t2 = ( int )( System.currentTimeMillis() - t1 );
				if ( t2 < frameDelay )
				{//如果程序运行的时间小于循环的时间。 就休眠一段时间
					try
					{
						Thread.sleep( frameDelay - t2 );
					}
					catch ( Exception ex )
					{}
					elapsedTime += frameDelay;
					continue;
				}
				elapsedTime += frameDelay;
			}
		}
		// authLevel only increases once the loop has finished; the clock, resource and display
		// accessors stay closed until then.
		raiseAuthLevel();
		try
		{
			startGame();
		}
		catch ( Exception ex )
		{}
	}

	public void startThread()
	{
		Thread canvasThread;
		canvasThread = new Thread( this );
		canvasThread.start();
	}

	public static boolean verifyCheck9()
	{
		// This returns true when the hash of the table entry, minus the elapsed time, differs from
		// the stored value. elapsedTime ends at 2048 after run, so the result depends on when it
		// is called.
		return expectedCheck9 != ( ( long )hashString( stringTable[9] ) - elapsedTime );
	}

	public static boolean verifyCheck14()
	{
		return expectedCheck14 != ( hashString( stringTable[14] ) - elapsedTime );
	}

	public static boolean verifyCheck16()
	{
		return expectedCheck16 != ( hashString( stringTable[16] ) - elapsedTime );
	}
}
