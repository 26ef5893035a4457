package pritetec.cja.communication;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Les appels au serveur des recettes (rest.php)
 */
public class RestClient {
	private static final String TAG = "RestClient";
	private static final ContentType TEXTE = ContentType.create("text/plain", Consts.UTF_8);

	/** GET : la liste JSON que le serveur repond */
	public static JSONArray connect(String url) throws ClientProtocolException, IOException, JSONException {
		return new JSONArray(execute(new HttpGet(url.replace(" ", "%20"))));
	}

	/** Envoie une recette et sa photo (l'URI du fichier) : le serveur repond l'id de la recette */
	public String posterRecette(String url, String image, String nom, String ingredient, String direction,
			String temps_c, String temps_p, String origine, String imei) throws ClientProtocolException, IOException {
		MultipartEntityBuilder recette = MultipartEntityBuilder.create();
		String[] champs = { "method", "postElement", "nom_rec", nom, "ingredient", ingredient, "direction", direction,
				"temps_c", temps_c, "temps_p", temps_p, "origine", origine, "imei", imei };
		for (int i = 0; i < champs.length; i += 2) {
			recette.addTextBody(champs[i], String.valueOf(champs[i + 1]), TEXTE);
		}
		recette.addBinaryBody("photo", new File(Uri.parse(image).getPath()), ContentType.create("image/jpeg"),
				"photo.jpg");
		return post(url, recette.build());
	}

	/** Vote up ou down : truefalse (premier vote), truetrue (vote change) ou falsefalse (refuse) ; null sans connexion */
	public String postThumb(String url, String thumb, String imei, String id) {
		try {
			return post(url, form("method", "postThumb", "id", id, "thumb", thumb, "imei", imei));
		} catch (IOException e) {
			Log.e(TAG, "postThumb", e);
			return null;
		}
	}

	/** Commentaire de l'utilisateur inscrit sous imei : true si ajoute */
	public String posterComment(String url, String id, String comment, String imei) throws IOException {
		return post(url, form("method", "postComment", "id", id, "comment", comment, "imei", imei));
	}

	/** Inscription : true (nouvel appareil), exist (mis a jour) ou false (champ vide) */
	public String posterUser(String url, String nom, String email, String imei) throws IOException {
		return post(url, form("method", "postUser", "nomcomplet", nom, "email", email, "imei", imei));
	}

	private static HttpEntity form(String... champs) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < champs.length; i += 2) {
			form.add(new BasicNameValuePair(champs[i], String.valueOf(champs[i + 1])));
		}
		return new UrlEncodedFormEntity(form, Consts.UTF_8);
	}

	private static String post(String url, HttpEntity entity) throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post).trim();
	}

	private static String execute(HttpUriRequest request) throws ClientProtocolException, IOException {
		// le serveur est en http : les classes SSL d'Android cachent celles de httpclient
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		try {
			return EntityUtils.toString(client.execute(request).getEntity(), Consts.UTF_8);
		} finally {
			client.close();
		}
	}
}
