/*
 * Builds a hidden side panel of editable title, tags, location and description fields, prefilled
 * from one media item. When the media has a location, the coordinates are reverse-geocoded into an
 * address shown under the location field. If that lookup throws, the location row is left out
 * entirely. Every field gets an AlbumDetailsSave focus listener that receives the media and the
 * given panel. displayDetails toggles the panel's visibility.
 */
package fr.jalnenex.seenshare.views;

import com.google.code.geocoder.Geocoder;
import com.google.code.geocoder.GeocoderRequestBuilder;
import com.google.code.geocoder.model.GeocodeResponse;
import com.google.code.geocoder.model.GeocoderRequest;
import com.google.code.geocoder.model.LatLng;
import com.google.gdata.data.geo.Point;
import com.google.gdata.data.photos.TagEntry;

import fr.jalnenex.seenshare.controlers.AlbumDetailsSave;
import fr.jalnenex.seenshare.models.Media;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DetailsPanel extends JPanel {

	private Media media;

	public DetailsPanel(Media media, JPanel win) {
		this.media = media;
		JTextField titleField, tagsField, geolocField;
		JTextArea descField;
		final JLabel geolocLabel;

		StringBuilder tags = new StringBuilder();
		// Each tag is followed by a space, so tags "sea" and "sun" give "sea sun ", matching the
		// space-separated format named in the tooltip.
		for (TagEntry t : media.getTags())
			tags.append(t.getTitle().getPlainText() + " ");

		titleField = new JTextField(media.getTitle());
		descField = new JTextArea(media.getDescription());
		tagsField = new JTextField(tags.toString());
		geolocField = new JTextField();
		geolocLabel = new JLabel();

		boolean geoloc = true;
		if(media.getGeoLocation() != null)
		{
			try
			{
				// The field holds "latitude,longitude", for example "48.85,2.35".
				geolocField.setText(media.getGeoLocation().getLatitude()+","+media.getGeoLocation().getLongitude());
				Geocoder geocoder = new Geocoder();
				GeocoderRequest geocoderRequest;

				Point geoLoc = media.getGeoLocation();

				// Without a latitude no request is sent, and the label stays empty while the field
				// remains.
				if (geoLoc.getLatitude() != null) {
					geocoderRequest = new GeocoderRequestBuilder().setLocation(new LatLng(BigDecimal.valueOf(geoLoc.getLatitude()), BigDecimal.valueOf(geoLoc.getLongitude()))).getGeocoderRequest();
					GeocodeResponse geocoderResponse = geocoder.geocode(geocoderRequest);

					if(geocoderResponse.getResults().size() != 0) {
						// Only the first result is shown; its commas become line breaks inside a
						// 200-pixel HTML paragraph, putting each address part on its own line.
						geolocLabel.setText("<html><p style='width: 200px'><i>" + geocoderResponse.getResults().get(0).getFormattedAddress().replaceAll(",", "<br />") + "</i></p></html>");
					}
					else {
						geolocLabel.setText("");
					}
				}
			}
			catch(Exception e) {
				// Any exception, including a failed lookup, hides the whole location row and skips
				// its listener.
				geoloc = false;
			}
		}

		AlbumDetailsSave controler = new AlbumDetailsSave(media, win);
		titleField.addFocusListener(controler);
		descField.addFocusListener(controler);
		if(geoloc) {
			// The location field gets its own controller, which also receives the address label.
			geolocField.addFocusListener(new AlbumDetailsSave(media, win, geolocLabel));
		}
		tagsField.addFocusListener(controler);

		tagsField.setToolTipText("Space separated values");

		titleField.setName("title");
		descField.setName("desc");
		tagsField.setName("tags");
		if(geoloc) {
			geolocField.setName("geoloc");
		}

		JLabel label;
		setPreferredSize(new Dimension(210, -1));
		setLayout(new ModifiedFlowLayout(0));

		label = new JLabel("Title:");
		label.setFont(new Font("SansSerif", Font.BOLD, 12));
		add(label);
		add(titleField);
		titleField.setPreferredSize(new Dimension(200, 23));

		label = new JLabel("Tags:");
		label.setFont(new Font("SansSerif", Font.BOLD, 12));
		add(label);
		add(tagsField);
		tagsField.setPreferredSize(new Dimension(200, 23));

		if(geoloc)
		{
			label = new JLabel("Localisation:");
			label.setFont(new Font("SansSerif", Font.BOLD, 12));
			add(label);
			add(geolocField);
			add(geolocLabel);
			geolocField.setPreferredSize(new Dimension(200, 23));
		}
		label = new JLabel("Description:");
		label.setFont(new Font("SansSerif", Font.BOLD, 12));
		add(label);
		add(descField);
		descField.setPreferredSize(new Dimension(200, 270));
		descField.setLineWrap(true);

		// The panel starts hidden until displayDetails is first called.
		setVisible(false);
	}

	public void displayDetails() {
		// Each call flips visibility, so two calls restore the original state.
		setVisible(!isVisible());
	}
}
