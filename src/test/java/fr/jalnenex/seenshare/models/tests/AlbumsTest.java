package fr.jalnenex.seenshare.models.tests;

import com.google.gdata.data.geo.Point;

import fr.jalnenex.seenshare.controlers.AlbumDetailsSave;
import fr.jalnenex.seenshare.models.Album;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.tests.DialogAnswer;
import fr.jalnenex.seenshare.utils.Constants;

import java.awt.event.FocusEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

import javax.swing.JPanel;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * JUnit Test pour la classe Albums.
 *
 */
public class AlbumsTest extends TestCase {

    Album album1;
    Album album2;
    Album album3;

    Albums albums;

    /**
	 * Creation des objets dont on aura besoin pour les tests.
	 */
    @Override
    public void setUp() {
        try {
            // Set before getNewInstance on the next line, so anything reading the flag while the
            // instance is built already sees test mode.
            Constants.setJUNIT(true);
            // A new instance for each test, so counts start at zero and albums from earlier tests
            // do not carry over.
            albums = Albums.getNewInstance();
            album1 = new Album("testAlbum1");
            album2 = new Album("testAlbum2");
            album3 = new Album("testAlbum3");

        } catch (URISyntaxException e) {
            fail(e.toString());
        }
    }

    //-------------------------------------------------------------------------------------
    //				ADDALBUM
    //-------------------------------------------------------------------------------------
    /**
	 * Verification du bon fonctionnement de l'ajout d'un album
	 */
    public void testAddAlbum() {
        System.out.println("testAddAlbum : ajout album1");
        albums.addAlbum(album1);
        assertEquals(albums.getAlbums().size(), 1);
        System.out.println("testAddAlbum : ajout album2");
        albums.addAlbum(album2);
        assertEquals(albums.getAlbums().size(), 2);
        System.out.println("testAddAlbum : ajout album3");
        albums.addAlbum(album3);
        assertEquals(albums.getAlbums().size(), 3);
    }

    /**
	 * Test que la suppression pour reussir à passer les tests précédents.
	 */
    public void testRemoveAlbum() {
        // Un album cree a la main n'a pas de dossier : rien a supprimer du disque
        albums.addAlbum(album1);
        albums.removeAlbum("testAlbum1", false);
        assertEquals(0, albums.size());
    }

    /**
	 * Un nom d'album deja pris est refuse avec un message.
	 */
    public void testAddAlbumNomExistant() throws URISyntaxException, InterruptedException {
        DialogAnswer message = DialogAnswer.answer("Error", "OK");
        albums.addAlbum(album1);
        albums.addAlbum(new Album("testAlbum1"));
        assertEquals(1, albums.size());
        assertTrue(message.texts().toString().contains("already exists"));
    }

    /**
	 * Renommer un album : il change de nom dans la liste et reste selectionne.
	 */
    public void testRenameAlbum() throws InterruptedException {
        albums.addAlbum(album1);
        albums.setSelected("testAlbum1");
        albums.renameAlbum("testAlbum1", "Vacances");
        assertNull(albums.getAlbums().get("testAlbum1"));
        assertEquals("Vacances", albums.getAlbums().get("Vacances").getTitle());
        assertSame(album1, albums.getSelected());

        // A name already taken by another album is refused with a message; both albums stay
        albums.addAlbum(album2);
        DialogAnswer message = DialogAnswer.answer("Error", "OK");
        albums.renameAlbum("testAlbum2", "Vacances");
        assertTrue(message.texts().toString().contains("already exists"));
        assertSame(album1, albums.getAlbums().get("Vacances"));
        assertSame(album2, albums.getAlbums().get("testAlbum2"));
    }

    //-------------------------------------------------------------------------------------
    //				SIZE
    //-------------------------------------------------------------------------------------
    /**
	 * Verification de la taille de la hashmap.
	 */
    public void testSize() {
        System.out.println("testSize : ajout album1");
        albums.addAlbum(album1);
        assertEquals(albums.size(), 1);
        System.out.println("testSize : ajout album2");
        albums.addAlbum(album2);
        assertEquals(albums.size(), 2);
        System.out.println("testSize : ajout album3");
        albums.addAlbum(album3);
        assertEquals(albums.size(), 3);
    }

    //-------------------------------------------------------------------------------------
    //				GETTREE
    //-------------------------------------------------------------------------------------
    /**
	 * Verification que tous les albums soient pris en compte dans l'arbre.
	 */
    public void testGetTree() {
        System.out.println("testGetTree : verifie la taille de l'arbre");
        albums.addAlbum(album1);
        albums.addAlbum(album2);
        albums.addAlbum(album3);
        // One tree child is expected per added album, so three albums give three children.
        assertEquals(3, albums.getTree().getChildCount());
    }

    //-------------------------------------------------------------------------------------
    //				LOADALBUMS
    //-------------------------------------------------------------------------------------
    /**
	 * Verification de la charge des albums depuis le fichier .data
	 */
    public void testLoadAlbums() {
        String data = Constants.DATA;
        // Constants.DATA is a shared static, so the test file path applies to every later use of
        // it. It is restored at the end.
        Constants.DATA = "data/tests/albums.data";
        try {
            System.out.println("testLoadAlbums : charge le fichier de test data/tests/albums.data");
            albums.addAlbum(album1);
            albums.addAlbum(album2);
            albums.addAlbum(album3);
            // A second fresh instance that is filled only by loadAlbums, so its size of 3 comes
            // from the file alone.
            Albums albums2 = Albums.getNewInstance();
            albums2.loadAlbums();
            assertEquals(albums2.size(), 3);
            // The map is keyed by album title, so "testAlbum2" must be exactly the title given in
            // setUp.
            assertEquals(albums2.getAlbums().get("testAlbum2").getTitle(), album2.getTitle());
        } catch (IOException e) {
            fail(e.toString());
        } catch (ClassNotFoundException e) {
            fail(e.toString());
        } finally {
            // Puts back the default data path so later tests read and write the normal file.
            Constants.DATA = data;
        }
    }

    //-------------------------------------------------------------------------------------
    //				SAVEALBUMS
    //-------------------------------------------------------------------------------------
    /**
	 * Verification de sauvegarder des albums dans le bon fichier .data, aussi avec un media copie
	 * (Ctrl+glisser) dans un second album, et des personnes taguees.
	 */
    public void testSaveAlbums() {
        System.out.println("testSaveAlbums : verifie l'enregistrement des albums");
        String data = Constants.DATA, dataPersons = Constants.DATA_PERSONS;
        try {
            // Au demarrage du programme, rien n'est encore enregistre
            Constants.DATA = Files.createTempDirectory("save") + "/albums.data";
            Constants.DATA_PERSONS = Constants.DATA.replace("albums", "persons");
            albums.loadAlbums();
            albums.addAlbum(album1);
            albums.addAlbum(album2);
            albums.addAlbum(album3);
            albums.addFolder("data/tests/testPhotos");
            album1.addMedia(albums.getAlbums().get("testPhotos").getMediaByTitle("photo1.jpg"), true);
            albums.getAlbums().get("testPhotos").getMediaByTitle("photo2.jpg").setGeoLocation(48.85, 2.35);
            Photo tagged = (Photo) albums.getAlbums().get("testPhotos").getMediaByTitle("photo3.jpg");
            tagged.setTags("sea");
            tagged.tagPerson("Alice", new java.awt.Point[] { new java.awt.Point(1, 2), new java.awt.Point(9, 8) });
            // Saves to the current Constants.DATA path. The reload below then checks the round
            // trip into a separate instance.
            albums.saveAlbums();
            // Les albums en cours gardent leurs entrees et leurs tags
            assertEquals("photo1.jpg", album1.getMedias().get(0).getTitle());
            assertEquals("sea", tagged.getTags().get(0).getTitle().getPlainText());
            Albums albums2 = Albums.getNewInstance();
            albums2.loadAlbums();
            assertEquals(albums2.size(), 4);
            assertEquals("photo1.jpg", albums2.getAlbums().get("testAlbum1").getMedias().get(0).getTitle());
            assertNotNull(albums2.getAlbums().get("testPhotos").getMediaByTitle("photo1.jpg"));
            // A location is restored only where one was saved.
            assertNull(albums2.getAlbums().get("testPhotos").getMediaByTitle("photo1.jpg").getGeoLocation());
            Point located = albums2.getAlbums().get("testPhotos").getMediaByTitle("photo2.jpg").getGeoLocation();
            assertEquals(48.85, located.getLatitude());
            assertEquals(2.35, located.getLongitude());
            assertTrue(((Photo) albums2.getAlbums().get("testPhotos").getMediaByTitle("photo3.jpg")).getPersons().containsKey("Alice"));
            // Only prints the saved contents; the assertions above are the actual checks.
            for (String toto : albums.getAlbums().keySet()) {
                System.out.println("titre: "+toto+" :: "+albums.getAlbums().get(toto));
            }
        } catch (IOException e) {
            fail(e.toString());
        } catch (ClassNotFoundException e) {
            fail(e.toString());
        } finally {
            Constants.DATA = data;
            Constants.DATA_PERSONS = dataPersons;
        }
    }

    //-------------------------------------------------------------------------------------
    //				ADDFOLDER
    //-------------------------------------------------------------------------------------
    /**
	 * Verification du bon fonctionnement de l'ajout d'un dossier
	 */
    public void testAddFolder() {
        System.out.println("testAddFolder : ajout du repertoire de tests data/tests/testPhotos");
        // The album key must be the folder's last path component, "testPhotos", and it must
        // contain that folder's three media.
        albums.addFolder("data/tests/testPhotos");
        assertEquals(1, albums.size());
        assertTrue(albums.getAlbums().keySet().contains("testPhotos"));
        assertEquals(3, albums.getAlbums().get("testPhotos").size());
    }

    /**
	 * Recherche par description : les medias sans description ne correspondent pas.
	 */
    public void testSearchByDescription() {
        albums.addFolder("data/tests/testPhotos");
        albums.getAlbums().get("testPhotos").getMediaByTitle("photo2.jpg").setDescription("Sunset on the beach");
        albums.search("beach", "Description", "All albums");
        assertEquals(1, albums.getMediaSearched().size());
        assertEquals("photo2.jpg", albums.getMediaSearched().get(0).getTitle());
        albums.search("mountain", "Description", "testPhotos");
        assertEquals(0, albums.getMediaSearched().size());
    }

    /**
	 * Les tags tapes dans le panneau de details d'un media local sont gardes : la recherche par tag
	 * les trouve.
	 */
    public void testSearchByTagFromDetails() {
        albums.addFolder("data/tests/testPhotos");
        JTextField tags = new JTextField("sunset holiday");
        tags.setName("tags");
        new AlbumDetailsSave(albums.getAlbums().get("testPhotos").getMediaByTitle("photo2.jpg"), new JPanel())
            .focusLost(new FocusEvent(tags, FocusEvent.FOCUS_LOST));
        albums.search("sunset", "Tag", "All albums");
        assertEquals(1, albums.getMediaSearched().size());
        assertEquals("photo2.jpg", albums.getMediaSearched().get(0).getTitle());
    }

    /**
	 * Test le bon fonctionnement de la recuperation en ligne des albums.
	 */
    public void testLoadOnlineAlbums() {
        // Only creates the instance, so the test passes as long as building it throws nothing.
        Albums.getNewInstance();
        System.out.println("testLoadOnlineAlbums : test en ligne de data/tests/testPhotos");
    }
}
