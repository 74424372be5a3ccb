/*
 * Part of the stand-in for the video SDK's native player: reads what the player needs of an MP4
 * file (duration from the movie header, picture size from the first video track header) the way
 * the native demuxer would, without decoding anything.
 */
package com.bratetix.nativestub;

import java.nio.ByteBuffer;

final class Mp4Probe {
	int durationMs = -1;
	int width;
	int height;

	/** Null when the data holds no MP4 movie header. */
	static Mp4Probe probe(byte[] data) {
		Mp4Probe probe = new Mp4Probe();
		probe.boxes(ByteBuffer.wrap(data), 0, data.length);
		return probe.durationMs < 0 ? null : probe;
	}

	private void boxes(ByteBuffer b, int start, int end) {
		int pos = start;
		while (pos + 8 <= end) {
			long size = b.getInt(pos) & 0xffffffffL;
			String type = new String(new byte[] { b.get(pos + 4), b.get(pos + 5), b.get(pos + 6), b.get(pos + 7) });
			if (size < 8 || pos + size > end)
				return;
			int body = pos + 8;
			if (type.equals("moov") || type.equals("trak"))
				boxes(b, body, (int) (pos + size));
			else if (type.equals("mvhd"))
				movieHeader(b, body);
			else if (type.equals("tkhd") && width == 0)
				trackHeader(b, body, (int) (pos + size));
			pos += size;
		}
	}

	private void movieHeader(ByteBuffer b, int body) {
		boolean v1 = b.get(body) == 1;
		int timescale = b.getInt(body + (v1 ? 20 : 12));
		long duration = v1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
		if (timescale > 0)
			durationMs = (int) (duration * 1000 / timescale);
	}

	/** Width and height are the last two 16.16 fixed-point fields of the track header. */
	private void trackHeader(ByteBuffer b, int body, int end) {
		width = b.getInt(end - 8) >>> 16;
		height = b.getInt(end - 4) >>> 16;
	}
}
