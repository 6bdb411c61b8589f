/*
 * Part of the stand-in for the app's backend (see StandInServer): small generated files (a PNG
 * banner, a one-page text PDF) and the multipart/form-data parser of the upload endpoint.
 */
package com.selrator.mysiti.server;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Files {

	/** One uploaded or multipart part: its bytes, file name and content type. */
	static final class Part {
		final byte[] data;
		final String fileName;
		final String contentType;

		Part(byte[] data, String fileName, String contentType) {
			this.data = data;
			this.fileName = fileName;
			this.contentType = contentType;
		}

		String text() {
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Files() {
	}

	/** A w x h banner in a colour taken from the name, with a lighter band across the middle. */
	static byte[] png(String name, int w, int h) {
		int hash = name.hashCode();
		int r = 60 + (hash & 0x7f), g = 60 + ((hash >> 8) & 0x7f), b = 60 + ((hash >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			boolean band = y > h / 3 && y < 2 * h / 3;
			for (int x = 0; x < w; x++) {
				raw.write(band ? 255 - (255 - r) / 3 : r);
				raw.write(band ? 255 - (255 - g) / 3 : g);
				raw.write(band ? 255 - (255 - b) / 3 : b);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		int32(ihdr, w);
		int32(ihdr, h);
		ihdr.write(8);
		ihdr.write(2);
		ihdr.write(0);
		ihdr.write(0);
		ihdr.write(0);
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		int32(out, data.length);
		byte[] t = ascii(type);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(t, 0, t.length);
		out.write(data, 0, data.length);
		int32(out, (int) crc.getValue());
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** A one-page PDF with a title and text lines in Helvetica. */
	static byte[] pdf(String title, List<String> lines) {
		StringBuilder content = new StringBuilder("BT /F1 16 Tf 50 790 Td 20 TL (").append(pdfText(title)).append(") Tj /F1 11 Tf");
		for (String line : lines) {
			content.append(" T* (").append(pdfText(line)).append(") Tj");
		}
		content.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return ascii(pdf.toString());
	}

	private static String pdfText(String s) {
		StringBuilder sb = new StringBuilder();
		for (char ch : s.toCharArray()) {
			if (ch == '(' || ch == ')' || ch == '\\') {
				sb.append('\\').append(ch);
			} else {
				sb.append(ch >= 32 && ch < 127 ? ch : '?');
			}
		}
		return sb.toString();
	}

	/** Content type and file extension from a file's first bytes. */
	static String[] sniff(byte[] data) {
		if (data.length >= 4 && data[0] == '%' && data[1] == 'P' && data[2] == 'D' && data[3] == 'F') {
			return new String[] { "application/pdf", "pdf" };
		}
		if (data.length >= 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
			return new String[] { "image/png", "png" };
		}
		if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
			return new String[] { "image/jpeg", "jpg" };
		}
		return new String[] { "application/octet-stream", "bin" };
	}

	/** Content type from a path's extension. */
	static String typeOf(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".pdf")) {
			return "application/pdf";
		}
		if (p.endsWith(".png")) {
			return "image/png";
		}
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		}
		if (p.endsWith(".txt")) {
			return "text/plain; charset=utf-8";
		}
		if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	/** Parts of a multipart/form-data body by field name; empty when the boundary is missing. */
	static Map<String, Part> multipart(String contentType, byte[] body) {
		Map<String, Part> parts = new LinkedHashMap<String, Part>();
		String boundary = param(contentType == null ? "" : contentType, "boundary");
		if (boundary == null) {
			return parts;
		}
		byte[] delimiter = ascii("--" + boundary);
		byte[] next = ascii("\r\n--" + boundary);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			int headersEnd = indexOf(body, ascii("\r\n\r\n"), start);
			if (headersEnd < 0) {
				break;
			}
			String headers = latin1(body, start, headersEnd);
			int dataStart = headersEnd + 4;
			int end = indexOf(body, next, dataStart);
			if (end < 0) {
				break;
			}
			String disposition = header(headers, "content-disposition");
			String name = disposition == null ? null : param(disposition, "name");
			if (name != null) {
				parts.put(name, new Part(Arrays.copyOfRange(body, dataStart, end),
						param(disposition, "filename"), header(headers, "content-type")));
			}
			pos = end + 2;
		}
		return parts;
	}

	private static String header(String headers, String name) {
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	private static String param(String header, String name) {
		for (String piece : header.split(";")) {
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = piece.substring(eq + 1).trim();
				return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] ascii(String s) {
		try {
			return s.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String latin1(byte[] data, int from, int to) {
		try {
			return new String(data, from, to - from, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
