/*
 * STAND-IN, not the real services. A small local replacement for the four outside services that
 * See&Share calls and that cannot be reached here (the Picasa Web Albums API is gone for good):
 * - sign-in (ClientLogin on www.google.com): a plain stand-in that knows the one account written
 *   in stubs/stand-in.properties;
 * - the Picasa Web Albums GData API and its media (picasaweb.google.com): albums, photos, videos
 *   and tags kept in memory, only what the program's calls need;
 * - reverse geocoding (maps.googleapis.com): a plain stand-in that writes an address from the
 *   coordinates it is given;
 * - map tiles (tile.openstreetmap.org): a blank tile, the map's art being missing here.
 * It listens on 127.0.0.1 only: HTTPS on 443 and HTTP on 80. The program reaches it through the
 * hosts file stubs/hosts and trusts its self-signed certificate (see stubs/stand-in.sh).
 *
 * Run: java stubs/PicasaStandIn.java KEYSTORE.p12 PASSWORD [SETTINGS]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PicasaStandIn {
	static final String HOST = "https://picasaweb.google.com";
	static final String ATOM = "http://www.w3.org/2005/Atom";
	static final String GPHOTO = "http://schemas.google.com/photos/2007";
	static final String GML = "http://www.opengis.net/gml";
	static final String KIND = "http://schemas.google.com/g/2005#kind";
	static final String NAMESPACES = " xmlns='" + ATOM + "' xmlns:gphoto='" + GPHOTO + "' xmlns:media='http://search.yahoo.com/mrss/'"
			+ " xmlns:georss='http://www.georss.org/georss' xmlns:gml='" + GML + "'";

	/** An album, a photo or video, or a tag */
	static class Item {
		String id, title = "", summary = "", access = "private", contentType, user;
		long updated = System.currentTimeMillis();
		Double lat, lon;
		byte[] bytes;
		boolean video;
		Item parent;
		Map<String, Item> children = new LinkedHashMap<>();
	}

	static String account, password;
	static final Set<String> tokens = new HashSet<>();
	static final Map<String, Item> albums = new LinkedHashMap<>();
	static int nextId = 1000;

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(args.length > 2 ? args[2] : "stubs/stand-in.properties")) {
			settings.load(in);
		}
		account = settings.getProperty("account");
		password = settings.getProperty("password");

		InetAddress local = InetAddress.getByName("127.0.0.1");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			ks.load(in, args[1].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, args[1].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
		for (HttpServer s : new HttpServer[] { https, http }) {
			s.createContext("/", PicasaStandIn::handle);
			s.setExecutor(Executors.newFixedThreadPool(8));
			s.start();
		}
		System.out.println("stand-in ready");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (albums) {
				if (host.equals("www.google.com") && path.equals("/accounts/ClientLogin"))
					clientLogin(ex, form(new String(body, StandardCharsets.UTF_8)));
				else if (host.equals("maps.googleapis.com") && path.startsWith("/maps/api/geocode/json"))
					geocode(ex, form(query));
				else if (host.equals("tile.openstreetmap.org") && path.endsWith(".png"))
					send(ex, 200, "image/png", blankTile());
				else if (host.equals("picasaweb.google.com"))
					picasa(ex, path, query, body);
				else
					send(ex, 404, "text/plain", "Not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 400, "text/plain", ("Bad request: " + e).getBytes());
		}
	}

	// ---------------------------------------------------------------- sign-in

	static void clientLogin(HttpExchange ex, Map<String, String> form) throws IOException {
		if (account.equals(form.get("Email")) && password.equals(form.get("Passwd"))) {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			send(ex, 200, "text/plain", ("SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n").getBytes());
		} else {
			send(ex, 403, "text/plain", "Error=BadAuthentication\n".getBytes());
		}
	}

	// ---------------------------------------------------------------- geocoding

	static void geocode(HttpExchange ex, Map<String, String> q) throws IOException {
		String[] ll = q.get("latlng").split(",");
		double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]);
		String address = String.format(java.util.Locale.ROOT, "%d Meridian Street, Sector %d-%d, %s %s",
				(int) Math.abs(lat * 100) % 200 + 1, (int) Math.floor(lat), (int) Math.floor(lon),
				lat >= 0 ? "North" : "South", lon >= 0 ? "East" : "West");
		// The reply always has status OK and exactly one result, whatever the coordinates, whereas
		// the real service can answer with several results or with none.
		String json = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + address + "\","
				+ "\"types\":[\"street_address\"],\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lon
				+ "},\"location_type\":\"APPROXIMATE\"}}]}";
		send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static byte[] blankTile() throws IOException {
		java.awt.image.BufferedImage tile = new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = tile.getGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 256, 256);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(tile, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- Picasa Web Albums

	static final Pattern API = Pattern.compile(
			"/data/(feed|entry|media)/api/user/default(?:/albumid/([^/]+)(?:/photoid/([^/]+)(?:/tag/([^/]+))?)?)?/?");

	static void picasa(HttpExchange ex, String path, String query, byte[] body) throws Exception {
		String method = ex.getRequestMethod();
		if (path.startsWith("/media/")) { // the media bytes: /media/ALBUM/PHOTO/name
			String[] p = path.split("/");
			Item photo = find(p[2], p[3]);
			if (photo == null)
				send(ex, 404, "text/plain", "No such media".getBytes());
			else
				send(ex, 200, photo.contentType, photo.bytes);
			return;
		}
		Matcher m = API.matcher(path);
		if (!m.matches()) { // an album's page, the "Open in PicasaWeb" link: /USER/ALBUMID
			String[] p = path.split("/");
			Item album = p.length == 3 ? albums.get(p[2]) : null;
			if (album == null) {
				send(ex, 404, "text/plain", "Not found".getBytes());
				return;
			}
			StringBuilder html = new StringBuilder("<html><body><h1>" + esc(album.title) + "</h1>");
			for (Item photo : album.children.values())
				html.append("<p><img width='200' src='").append(mediaUrl(photo)).append("'/> ").append(esc(photo.title)).append("</p>");
			send(ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !tokens.contains(auth.replaceFirst("^GoogleLogin auth=", ""))) {
			send(ex, 401, "text/plain", "Token invalid".getBytes());
			return;
		}
		String kind = m.group(1), albumId = m.group(2), photoId = m.group(3), tagId = m.group(4);
		Item album = albumId == null ? null : albums.get(albumId);
		Item photo = album == null || photoId == null ? null : album.children.get(photoId);
		Item tag = photo == null || tagId == null ? null : photo.children.get(tagId);
		if ((albumId != null && album == null) || (photoId != null && photo == null) || (tagId != null && tag == null)) {
			send(ex, 404, "text/plain", "No such item".getBytes());
			return;
		}
		boolean tags = query.contains("kind=tag");

		if (method.equals("GET")) {
			if (album == null)
				sendAtom(ex, 200, feed("user", "default", System.currentTimeMillis(), albums.values(), null));
			else if (photo == null && kind.equals("entry"))
				sendAtom(ex, 200, entry(album, true));
			else if (photo == null)
				sendAtom(ex, 200, feed("album", album.id, album.updated, tags ? albumTags(album) : album.children.values(), album));
			else if (tags)
				sendAtom(ex, 200, feed("photo", photo.id, photo.updated, photo.children.values(), null));
			else
				sendAtom(ex, 200, entry(photo, true));
		} else if (method.equals("POST") && kind.equals("feed")) {
			Item created = new Item();
			created.id = String.valueOf(nextId++);
			if (album == null) { // a new album
				readEntry(created, parseXml(body));
				created.user = account.replaceAll("@.*", "");
				albums.put(created.id, created);
			} else if (photo == null) { // a photo or video uploaded into the album
				readUpload(created, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("Slug"), body);
				created.parent = album;
				album.children.put(created.id, created);
				album.updated = System.currentTimeMillis();
			} else { // a tag on a photo
				readEntry(created, parseXml(body));
				created.parent = photo;
				photo.children.put(created.id, created);
			}
			sendAtom(ex, 201, entry(created, true));
		} else if (method.equals("PUT")) {
			Item target = photo != null ? photo : album;
			if (kind.equals("media"))
				readUpload(target, ex.getRequestHeaders().getFirst("Content-Type"), null, body);
			else
				readEntry(target, parseXml(body));
			target.updated = System.currentTimeMillis();
			sendAtom(ex, 200, entry(target, true));
		} else if (method.equals("DELETE")) {
			if (tag != null)
				photo.children.remove(tag.id);
			else if (photo != null)
				album.children.remove(photo.id);
			else if (album != null)
				albums.remove(album.id);
			send(ex, 200, "text/plain", new byte[0]);
		} else {
			send(ex, 405, "text/plain", "Method not allowed".getBytes());
		}
	}

	static Item find(String albumId, String photoId) {
		Item album = albums.get(albumId);
		return album == null ? null : album.children.get(photoId);
	}

	/** The tags of an album's photos, once each */
	static List<Item> albumTags(Item album) {
		Map<String, Item> byTitle = new LinkedHashMap<>();
		for (Item photo : album.children.values())
			for (Item tag : photo.children.values())
				byTitle.putIfAbsent(tag.title, tag);
		return new ArrayList<>(byTitle.values());
	}

	/** Reads the title, summary, access and location of a posted Atom entry */
	static void readEntry(Item item, Document doc) {
		Element root = doc.getDocumentElement();
		String title = text(root, ATOM, "title");
		if (title != null)
			item.title = title;
		String summary = text(root, ATOM, "summary");
		item.summary = summary == null ? "" : summary;
		String access = text(root, GPHOTO, "access");
		if (access != null)
			item.access = access;
		String pos = text(root, GML, "pos");
		if (pos != null && !pos.trim().isEmpty()) {
			String[] ll = pos.trim().split("\\s+");
			item.lat = Double.valueOf(ll[0]);
			item.lon = Double.valueOf(ll[1]);
		}
	}

	/** Reads an upload: multipart/related (the Atom entry, then the media), or the media alone */
	static void readUpload(Item item, String contentType, String slug, byte[] body) throws Exception {
		if (contentType != null && contentType.startsWith("multipart/related")) {
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
			b.find();
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0)
					continue;
				String headers = part.substring(0, split).toLowerCase();
				String content = part.substring(split + 4).replaceFirst("\r\n$", "");
				Matcher type = Pattern.compile("content-type:\\s*([^\\s;]+)").matcher(headers);
				String partType = type.find() ? type.group(1) : "";
				if (partType.contains("atom") || partType.contains("xml"))
					readEntry(item, parseXml(content.getBytes(StandardCharsets.ISO_8859_1)));
				else
					setMedia(item, partType, content.getBytes(StandardCharsets.ISO_8859_1));
			}
		} else {
			setMedia(item, contentType, body);
			if (slug != null)
				item.title = URLDecoder.decode(slug, "UTF-8");
		}
	}

	static void setMedia(Item item, String type, byte[] bytes) {
		item.contentType = type;
		item.bytes = bytes;
		item.video = type != null && type.startsWith("video/");
	}

	// ---------------------------------------------------------------- Atom output

	static String feed(String kind, String id, long updated, Iterable<Item> entries, Item album) {
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
				+ "<feed" + NAMESPACES + ">");
		xml.append("<id>").append(HOST).append("/data/feed/api/user/default/").append(kind).append("/").append(id).append("</id>");
		xml.append("<updated>").append(date(updated)).append("</updated>");
		xml.append("<category scheme='" + KIND + "' term='" + GPHOTO + "#").append(kind).append("'/>");
		xml.append("<title>").append(album == null ? "default" : esc(album.title)).append("</title>");
		if (album != null)
			xml.append(gphoto(album));
		for (Item e : entries)
			xml.append(entry(e, false));
		return xml.append("</feed>").toString();
	}

	static String entry(Item e, boolean alone) {
		StringBuilder xml = new StringBuilder();
		if (alone)
			xml.append("<?xml version='1.0' encoding='UTF-8'?>");
		xml.append("<entry");
		if (alone)
			xml.append(NAMESPACES);
		xml.append(">");
		String kind = e.parent == null ? "album" : e.parent.parent == null ? "photo" : "tag";
		String entryUrl = HOST + "/data/entry/api/user/default/albumid/" + path(e);
		xml.append("<id>").append(entryUrl).append("</id>");
		xml.append("<updated>").append(date(e.updated)).append("</updated>");
		xml.append("<category scheme='" + KIND + "' term='" + GPHOTO + "#").append(kind).append("'/>");
		xml.append("<title type='text'>").append(esc(e.title)).append("</title>");
		xml.append("<link rel='edit' type='application/atom+xml' href='").append(entryUrl).append("'/>");
		if (kind.equals("tag"))
			return xml.append("</entry>").toString();
		xml.append("<summary type='text'>").append(esc(e.summary)).append("</summary>");
		xml.append("<link rel='http://schemas.google.com/g/2005#feed' type='application/atom+xml' href='")
				.append(HOST).append("/data/feed/api/user/default/albumid/").append(path(e)).append("'/>");
		if (kind.equals("album")) {
			xml.append("<link rel='alternate' type='text/html' href='").append(HOST).append("/").append(e.user)
					.append("/").append(e.id).append("'/>");
			xml.append(gphoto(e));
		} else {
			String url = mediaUrl(e);
			xml.append("<link rel='edit-media' type='").append(e.contentType).append("' href='").append(HOST)
					.append("/data/media/api/user/default/albumid/").append(path(e)).append("'/>");
			xml.append("<link rel='alternate' type='text/html' href='").append(HOST).append("/").append(e.parent.user)
					.append("/").append(e.parent.id).append("'/>");
			xml.append("<gphoto:id>").append(e.id).append("</gphoto:id><gphoto:albumid>").append(e.parent.id)
					.append("</gphoto:albumid><gphoto:size>").append(e.bytes == null ? 0 : e.bytes.length).append("</gphoto:size>");
			if (e.video)
				xml.append("<gphoto:videostatus>final</gphoto:videostatus>");
			xml.append("<media:group><media:title type='plain'>").append(esc(e.title)).append("</media:title>");
			xml.append("<media:content url='").append(url).append("' type='").append(e.contentType)
					.append("' medium='").append(e.video ? "video" : "image").append("'/>");
			if (e.video)
				xml.append("<media:content url='").append(url).append("' type='").append(e.contentType).append("' medium='video'/>");
			// The thumbnail points at the full media bytes and only claims a 100 by 100 size,
			// where the real service served a scaled-down image.
			xml.append("<media:thumbnail url='").append(url).append("' width='100' height='100'/></media:group>");
		}
		if (e.lat != null)
			xml.append("<georss:where><gml:Point><gml:pos>").append(e.lat).append(" ").append(e.lon)
					.append("</gml:pos></gml:Point></georss:where>");
		return xml.append("</entry>").toString();
	}

	static String gphoto(Item album) {
		return "<gphoto:id>" + album.id + "</gphoto:id><gphoto:name>" + esc(album.title) + "</gphoto:name><gphoto:access>"
				+ album.access + "</gphoto:access><gphoto:timestamp>" + album.updated + "</gphoto:timestamp><gphoto:numphotos>"
				+ album.children.size() + "</gphoto:numphotos><gphoto:user>" + album.user + "</gphoto:user>";
	}

	/** albumid/A, albumid/A/photoid/P or albumid/A/photoid/P/tag/T */
	static String path(Item e) {
		if (e.parent == null)
			return e.id;
		if (e.parent.parent == null)
			return e.parent.id + "/photoid/" + e.id;
		return e.parent.parent.id + "/photoid/" + e.parent.id + "/tag/" + e.id;
	}

	static String mediaUrl(Item photo) {
		String name = photo.title.replaceAll("[^A-Za-z0-9._-]", "_");
		return HOST + "/media/" + photo.parent.id + "/" + photo.id + "/" + (name.isEmpty() ? "media" : name);
	}

	// ---------------------------------------------------------------- helpers

	static String date(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}

	static Document parseXml(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	static String text(Element root, String ns, String name) {
		NodeList l = root.getElementsByTagNameNS(ns, name);
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	static void sendAtom(HttpExchange ex, int code, String xml) throws IOException {
		send(ex, code, "application/atom+xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
