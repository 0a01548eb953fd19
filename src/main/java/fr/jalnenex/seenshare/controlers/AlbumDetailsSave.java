/*
 * Saves edits from a media details panel as fields lose focus, and offers a map picker for the
 * geolocation field. On focus loss, any JTextArea writes the description; a JTextField is routed
 * by its component name to title, tags or geolocation, so every such field needs a name. Tags go
 * to the Media when it has no id, and otherwise to a SaveTagsThread. Focus on "geoloc" hides the
 * panel's components and shows a map in their place. A click on the map fills the field, writes
 * the geocoded address to the label, removes the map, saves through focusLost and shows the
 * components again.
 */
package fr.jalnenex.seenshare.controlers;

import com.google.code.geocoder.Geocoder;
import com.google.code.geocoder.GeocoderRequestBuilder;
import com.google.code.geocoder.model.GeocodeResponse;
import com.google.code.geocoder.model.GeocoderRequest;
import com.google.code.geocoder.model.LatLng;

import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.SaveTagsThread;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXMapKit;
import org.jdesktop.swingx.mapviewer.GeoPosition;

public class AlbumDetailsSave implements FocusListener {

	private Media media;
	private JPanel win;
	/**
	 * Receives the address found for a map click; only the three-argument constructor sets it.
	 */
	private JLabel geolocLabel;
	
	public AlbumDetailsSave(Media media, JPanel win, JLabel geolocLabel) {
		this(media, win);
		this.geolocLabel = geolocLabel;
	}
	
	public AlbumDetailsSave(Media media, JPanel win) {
		this.media = media;
		this.win = win;
	}
	
	public void focusLost(FocusEvent e) {
		
		if(e.getSource() instanceof JTextArea) {
			JTextArea desc = (JTextArea)e.getSource();
			media.setDescription(desc.getText());
			return;
		}
		
		// Any source that is not a JTextArea is cast to JTextField, and its name must be non-null
		// for the comparisons below.
		JTextField field = (JTextField)e.getSource();
		if(field.getName().equals("title")) {
			this.media.setTitle(field.getText());
		}
			
		else if(field.getName().equals("tags")) {
			// On enregistre les tags ; un média local n'a pas d'id en ligne
			if(this.media.getId() == null)
				this.media.setTags(field.getText());
			else
				new SaveTagsThread(this.media.getId(), field.getText()).start();
		}
			
		else if(field.getName().equals("geoloc") && !field.getText().isEmpty()) {
			// The split trims spaces around the comma, so "48.8, 2.3" gives ["48.8", "2.3"]. Parts
			// after the second are ignored, and text without a comma gives one part, so nothing is
			// saved.
			String[] loc = field.getText().split("\\s*,\\s*");
			if(loc.length >= 2) {
				this.media.setGeoLocation(Double.parseDouble(loc[0]), Double.parseDouble(loc[1]));
				win.repaint();
			}
		}
	}

	public void focusGained(FocusEvent e) {
		// These are final copies so the map's click handler can reach them; the focus event is
		// later replayed into focusLost.
		final JTextComponent field = (JTextComponent)e.getSource();
		final FocusEvent fe = e;
		if(field.getName().equals("geoloc")) {
			final JXMapKit mapKit = new JXMapKit();
			mapKit.setDefaultProvider(JXMapKit.DefaultProviders.OpenStreetMaps);
			mapKit.setDataProviderCreditShown(true);
			
			mapKit.setVisible(true);
			// If the text is not a bare "number,number" pair (digits, dots and minus signs only),
			// the field is reset to the stored location when one exists. For example, "48.85,
			// 2.35" is kept and "somewhere" is replaced.
			if(!field.getText().matches("^[0-9.-]+\\s*,\\s*[0-9.-]+$") && this.media.getGeoLocation() != null)
				field.setText(this.media.getGeoLocation().getLatitude() + "," + this.media.getGeoLocation().getLongitude());
			String[] initCoord = new String[2];
			// Text without a comma holds no latitude and longitude pair
			if(field.getText().contains(","))
				initCoord = field.getText().split("\\s*,\\s*");
			else{
				// Default position
				initCoord[0] = "48.857261";
				initCoord[1] = "2.354107";	
			} 
			
			mapKit.getMainMap().addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent evt)
				{
					GeoPosition coord = mapKit.getMainMap().convertPointToGeoPosition( evt.getPoint() );
					// Writes the pair with ", ", which the splits in both focus methods accept.
					field.setText(coord.getLatitude() + ", " + coord.getLongitude());
					
					Geocoder geocoder = new Geocoder();
					GeocoderRequest geocoderRequest = new GeocoderRequestBuilder()
						.setLocation(new LatLng(BigDecimal.valueOf(coord.getLatitude()), BigDecimal.valueOf(coord.getLongitude()))).getGeocoderRequest();
					
					GeocodeResponse geocoderResponse = geocoder.geocode(geocoderRequest);

					if(geocoderResponse.getResults().size() != 0){
						// Each comma in the first result's formatted address becomes a line break
						// in a 200px HTML label, so "a, b, c" shows as three lines.
						geolocLabel.setText("<html><p style='width: 200px'><i>" + geocoderResponse.getResults().get(0).getFormattedAddress().replaceAll(",", "<br />") +"</i></p></html>");
					}else{
						geolocLabel.setText("");
					}
					
					// This snapshot is taken before the map is removed, so it still holds the map,
					// which the loop below skips.
					Component c[] = win.getComponents();
					mapKit.setVisible(false);
					// The map is made anew at each focus, so this one goes
					win.remove(mapKit);
					// Saves the clicked coordinates as if the field lost focus.
					AlbumDetailsSave.this.focusLost(fe);
				
					for(Component cBis : c) {
						if(!(cBis instanceof JXMapKit)) {
							cBis.setVisible(true);
						}
					}
				}
			});
			
			// Every current component is hidden so that only the map shows; a click on the map
			// restores them.
			Component c[] = win.getComponents();
			for(Component cBis : c) {
				cBis.setVisible(false);
			}
			
			win.add(mapKit);
			// The map is centred on the field's pair or on the default; only the first two parts
			// are used.
			mapKit.setAddressLocation(new GeoPosition(Double.parseDouble(initCoord[0]), Double.parseDouble(initCoord[1])));
		}
	}
}
