package GameUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import Devices.BaseCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI music player that loads raw MIDI data from resources and plays it
 * using the JSR-135 Manager/Player API. Supports volume control via
 * the VolumeControl interface.
 * 
 */
public final class MidiPlayer {
	/**
	 * All state is static, so constructing another MidiPlayer replaces the track list for every
	 * caller.
	 */
	static ByteArrayInputStream byteStream = null;
	static byte[][] midiData;
	static String[] resourceNames;
	static Player player = null;
	private static VolumeControl volume;

	/**
	 * Default constructor.
	 */
	MidiPlayer()
	{
	}

	/**
	 * Initialize with an array of MIDI resource names and corresponding byte
	 * sizes, then load all MIDI data into memory.
	 * 
	 * @throws Exception
	 *             on resource read failure
	 */
	MidiPlayer(String[] names, int[] sizes) throws Exception
	{
		resourceNames = names;
		midiData = new byte[resourceNames.length][];
		// Every track is loaded up front, so play() works only from memory.
		for (byte index = 0; index < midiData.length; index++)
		{
			midiData[index] = readResource(resourceNames[index], sizes[index]);
		}
	}

	/**
	 * Play the MIDI track at the given index. Stops any currently playing
	 * sequence first.
	 * 
	 * @param index
	 *            track index
	 */
	public static final void play(int index)
	{
		// Any failure here is swallowed, and the call simply produces no new sound.
		try
		{
			// Only a running player is stopped before the next one is created.
			if (player != null && player.getState() == Player.STARTED)
			{
				try
				{
					player.stop();
				}
				catch (Exception exception)
				{
					// no-op
				}
			}
			// The old player is released, so players do not pile up on the device.
			if (player != null)
			{
				player.close();
			}
			byteStream = new ByteArrayInputStream(midiData[index]);
			// A fresh Player is built from the stored bytes on every call, so each play starts
			// from the beginning of the track.
			player = Manager.createPlayer(byteStream, "audio/midi");
			player.realize();
			if (player != null)
			{
				volume = (VolumeControl) player.getControl("VolumeControl");
				if (volume != null)
				{
					// VolumeControl levels run from 0 to 100; a musicVolume of 5 gives 100.
					volume.setLevel(BaseCanvas.musicVolume * 20);
				}
			}
			player.start();
		}
		catch (Exception exception)
		{
			// no-op
		}
	}

	/**
	 * Stop the currently playing MIDI sequence immediately.
	 */
	public static final void stop()
	{
		if (null != player && Player.STARTED == player.getState())
		{
			try
			{
				player.stop();
			}
			catch (Exception ex)
			{
				// no-op
			}
		}
	}

	/**
	 * Read raw bytes from a resource into a byte array.
	 */
	private byte[] readResource(String name, int length) throws Exception
	{
		// The buffer length comes from the caller, not from the resource, so each entry in sizes
		// must match its resource length.
		byte[] buffer = new byte[length];
		InputStream stream = getClass().getResourceAsStream(name);
		try
		{
			// A read may return fewer bytes than asked for, so it is repeated until the buffer is
			// full or the stream ends.
			int offset = 0;
			int count;
			while (offset < length && (count = stream.read(buffer, offset, length - offset)) > 0)
			{
				offset += count;
			}
		}
		finally
		{
			stream.close();
		}
		return buffer;
	}
}
