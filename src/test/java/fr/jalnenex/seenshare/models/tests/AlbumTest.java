package fr.jalnenex.seenshare.models.tests;

import com.google.gdata.data.photos.AlbumEntry;

import fr.jalnenex.seenshare.models.Album;
import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.models.Video;
import fr.jalnenex.seenshare.tests.DialogAnswer;
import fr.jalnenex.seenshare.utils.Constants;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import junit.framework.TestCase;

/**
 * JUnit Test pour la classe Album.
 *
 */
public class AlbumTest extends TestCase {
    Photo photo1;
    Photo photo2;
    Photo photo3;
    Photo photoVideo;
    Video video1;
    Video video2;
    Video video3;
    Video videoPhoto;

    ArrayList<Media> testMedias;

    Album album;

	/**
	 * Tri la liste des photos et videos pour faciliter les tests.
	 */
    public void sortTestMedias() {
        //trie par titre
        Collections.sort(testMedias, new Comparator<Media>() {
            @Override
            public int compare(Media o1, Media o2) {
                // Compares by title only, so two media with the same title rank equal. A null
                // title throws a NullPointerException here.
                return o1.getTitle().compareTo(o2.getTitle());
            }
        });
    }

    /**
	 * Creation des objets dont on aura besoin pour les tests.
	 */
    @Override
    public void setUp() {
        try {
            album = new Album("testAlbum");
            // These three paths point to files in data/tests/testPhotos, the same folder
            // AlbumsTest.testAddFolder expects to hold exactly three media.
            photo1 = new Photo("testPhotoName1", "data/tests/testPhotos/photo1.jpg");
            photo2 = new Photo("testPhotoName2", "data/tests/testPhotos/photo2.jpg");
            photo3 = new Photo("testPhotoName3", "data/tests/testPhotos/photo3.jpg");
            // Shares its title and path with videoPhoto so a photo and a video can collide on
            // title alone.
            photoVideo = new Photo("testPhotoVideoName","testPhotoVieoPath");
            // Video paths are plain strings, and the tests never read these files.
            video1 = new Video("testVideoName1", "testVideoPath1");
            video2 = new Video("testVideoName2", "testVideoPath2");
            video3 = new Video("testVideoName3", "testVideoPath3");
            // Same title as photoVideo, while the type differs.
            videoPhoto = new Video("testPhotoVideoName","testPhotoVieoPath");
            testMedias = new ArrayList<Media>();
        } catch (URISyntaxException e) {
            fail(e.toString());
        }
    }

    //-------------------------------------------------------------------------------------
    //				ADDMEDIA
    //-------------------------------------------------------------------------------------
    /**
	 * Verifie que l'on obtient bien un album de photos contenant les photos qui ont
	 * ete ajoutees.
	 */
    public void testAddMediaPhotos() {
        System.out.println("testAddMedia : ajout photo1");
        album.addMedia(photo1, false);
        assertEquals(album.getMedias().size(), 1);
        System.out.println("testAddMedia : ajout photo2");
        album.addMedia(photo2, false);
        assertEquals(album.getMedias().size(), 2);
        System.out.println("testAddMedia : ajout photo3");
        album.addMedia(photo3, false);
        assertEquals(album.getMedias().size(), 3);
    }

    /**
	 * Verifie que l'on ne peut pas ajouter une photo en double dans un album.
	 */
    public void testAddMediaPhotoDouble() {
        System.out.println("testAddMedia : ajout photo en double");
        album.addMedia(photo2, false);
        //une exception doit etre envoyee, mais elle n'est jamais propagee
        //dans le test ca envoie comme erreur si on utilise une assertionError
        //donc on regarde juste s'il y a une exception
        album.addMedia(photo2, false);
        // A fresh title after the duplicate shows the album still accepts new media once a
        // duplicate has been rejected.
        album.addMedia(photo3, false);
    }

    /**
	 * Verifie que l'on obtient bien un album de videos contenant les videos qui ont
	 * ete ajoutees.
	 */
    public void testAddMediaVideos() {
        System.out.println("testAddMedia : ajout video1");
        album.addMedia(video1, false);
        assertEquals(album.getMedias().size(), 1);
        System.out.println("testAddMedia : ajout video2");
        album.addMedia(video2, false);
        assertEquals(album.getMedias().size(), 2);
        System.out.println("testAddMedia : ajout video3");
        album.addMedia(video3, false);
        assertEquals(album.getMedias().size(), 3);
    }

    /**
	 * Verifie que l'on ne peut pas ajouter une video en double dans un album.
	 */
    public void testAddMediaVideoDouble() {
        System.out.println("testAddMedia : ajout video en double");
        album.addMedia(video1, false);
        album.addMedia(video2, false);
        //une exception doit etre envoyee, mais elle n'est jamais propagee
        //dans le test ca envoie comme erreur si on utilise une assertionError
        //donc on regarde juste s'il y a une exception
        album.addMedia(video2, false);
    }

    /**
	 * Verifie que l'on obtient bien un album de photos et videos contenant les photos 
	 * et videos qui ont ete ajoutees.
	 */
    public void testAddMediaMelangePhotosVideos() {
        System.out.println("testAddMedia : ajout melange photo1 et video1");
        album.addMedia(photo1, false);
        album.addMedia(video1, false);
        assertEquals(album.getMedias().size(), 2);
        System.out.println("testAddMedia : ajout melange photo2 et video2");
        album.addMedia(photo2, false);
        album.addMedia(video2, false);
        assertEquals(album.getMedias().size(), 4);
        System.out.println("testAddMedia : ajout melange photo3 et video3");
        album.addMedia(photo3, false);
        album.addMedia(video3, false);
        assertEquals(album.getMedias().size(), 6);
    }

    /**
	 * Verifie que l'on ne peut pas ajouter une photo et une video avec des 
	 * titres identiques.
	 */
    public void testAddMediaMelangePhotoVideoDouble() {
        System.out.println("testAddMedia : ajout video avec le meme nom qu'une photo");
        album.addMedia(video1, false);
        album.addMedia(photo1, false);
        album.addMedia(photoVideo, false);
        //une exception doit etre envoyee, mais elle n'est jamais propagee
        //dans le test ca envoie comme erreur si on utilise une assertionError
        //donc on regarde juste s'il y a une exception
        album.addMedia(videoPhoto, false);
    }


    //-------------------------------------------------------------------------------------
    //				REMOVEMEDIA
    //-------------------------------------------------------------------------------------
    /**
	 * Verifie que l'on obtient bien un album de photos contenant les photos restantes
	 * apres suppression.
	 */
    public void testRemoveMediaPhotos() {
        System.out.println("testRemoveMedia : ajout et suppression 1 photo");
        album.addMedia(photo1, false);
        // The counts below carry over between steps. The album is empty here, then holds photo2
        // after the second block. After photo1 and photo3 are added and photo1 removed, it holds 2
        // items.
        album.removeMedia(photo1);
        assertEquals(album.getMedias().size(), 0);
        System.out.println("testRemoveMedia : ajout 2 photos et suppression 1 photo");
        album.addMedia(photo1, false);
        album.addMedia(photo2, false);
        album.removeMedia(photo1);
        assertEquals(album.getMedias().size(), 1);
        System.out.println("testRemoveMedia : ajout 3 photos et suppression 1 photo");
        album.addMedia(photo1, false);
        album.addMedia(photo3, false);
        album.removeMedia(photo1);
        assertEquals(album.getMedias().size(), 2);
    }

    /**
	 * Verifie que l'on obtient bien un album de videos contenant les videos restantes
	 * apres suppression.
	 */
    public void testRemoveMediaVideos() {
        System.out.println("testRemoveMedia : ajout et suppression 1 video");
        album.addMedia(video1, false);
        album.removeMedia(video1);
        assertEquals(album.getMedias().size(), 0);
        System.out.println("testRemoveMedia : ajout 2 videos et suppression 1 video");
        album.addMedia(video1, false);
        album.addMedia(video2, false);
        album.removeMedia(video1);
        assertEquals(album.getMedias().size(), 1);
        System.out.println("testRemoveMedia : ajout 3 videos et suppression 1 video");
        album.addMedia(video1, false);
        album.addMedia(video3, false);
        album.removeMedia(video1);
        assertEquals(album.getMedias().size(), 2);
    }

    /**
	 * Verifie que l'on obtient bien un album de photos et videos contenant les photos 
	 * et videos restantes apres suppression.
	 */
    public void testRemoveMediaMelangePhotosVideos() {
        System.out.println("testRemoveMedia : ajout 1 photo/1 video et suppression 1 photo");
        album.addMedia(video1, false);
        album.addMedia(photo1, false);
        // Removing the photo must leave the video, so removal matches the exact media and not just
        // any item.
        album.removeMedia(photo1);
        assertEquals(album.getMedias().size(), 1);
        System.out.println("testRemoveMedia : ajout 1 photo/1 video et suppression 1 video");
        album.addMedia(photo1, false);
        // photo1 was re-added just before, so removing video1 still leaves one item, 1 + 1 - 1 =
        // 1.
        album.removeMedia(video1);
        assertEquals(album.getMedias().size(), 1);
    }

    /**
	 * Verifie qu'une photo ou une video non ajoutee ne peut etre supprimee.
	 */
    public void testRemoveMediaPhotoVideoNonAjoutee() {
        album.addMedia(photo1, false);
        album.addMedia(photo2, false);
        album.addMedia(video1, false);
        System.out.println("testRemoveMedia : suppression d'une photo non-ajoutee");
        // Removing media that was never added must be a no-op that throws nothing, so the size
        // stays at 3.
        album.removeMedia(photo3);
        assertEquals(album.getMedias().size(), 3);
        System.out.println("testRemoveMedia : suppression d'une video non-ajoutee");
        album.removeMedia(video2);
        assertEquals(album.getMedias().size(), 3);
    }

    //-------------------------------------------------------------------------------------
    //				SIZE
    //-------------------------------------------------------------------------------------
    /**
	 * Verifie qu'au debut de la creation de l'album, aucune photo ni video n'est dedans.
	 */
    public void testSizeAucunePhotoVideo() {
        System.out.println("testSize : aucune photo ni video");
        assertEquals(album.size(), 0);
    }

    /**
	 * Verifie que l'on obtient bien un album de photos contenant les photos qui ont
	 * ete ajoutees.
	 */
    public void testSizePhotos() {
        System.out.println("testSize : ajout photo1");
        album.addMedia(photo1, false);
        assertEquals(album.size(), 1);
        System.out.println("testSize : ajout photo2");
        album.addMedia(photo2, false);
        assertEquals(album.size(), 2);
        System.out.println("testSize : ajout photo3");
        album.addMedia(photo3, false);
        assertEquals(album.size(), 3);
    }

    /**
	 * Verifie que l'on obtient bien un album de videos contenant les videos qui ont
	 * ete ajoutees.
	 */
    public void testSizeVideos() {
        System.out.println("testSize : ajout video1");
        album.addMedia(video1, false);
        assertEquals(album.size(), 1);
        System.out.println("testSize : ajout video2");
        album.addMedia(video2, false);
        assertEquals(album.size(), 2);
        System.out.println("testSize : ajout video3");
        album.addMedia(video3, false);
        assertEquals(album.size(), 3);
    }

    /**
	 * Verifie que l'on obtient bien un album de photos et videos contenant les photos 
	 * et videos qui ont ete ajoutees.
	 */
    public void testSizeMelangePhotosVideos() {
        System.out.println("testSize : ajout melange photo1 avec video1");
        album.addMedia(photo1, false);
        album.addMedia(video1, false);
        assertEquals(album.size(), 2);
        System.out.println("testSize : ajout melange photo2 avec video2");
        album.addMedia(photo2, false);
        album.addMedia(video2, false);
        assertEquals(album.size(), 4);
        System.out.println("testSize : ajout melange photo3 avec video3");
        album.addMedia(photo3, false);
        album.addMedia(video3, false);
        assertEquals(album.size(), 6);
    }

    /**
	 * Verifie que l'on obtient un album avec la taille reduit après la la suppression
	 * d'une ou plusieurs photos et videos dans l'album.
	 */
    public void testSizeMelangePhotosVideosAvecSuppressions() {
        System.out.println("testSize : suppression photo1");
        album.addMedia(photo1, false);
        album.addMedia(photo2, false);
        album.addMedia(video1, false);
        album.addMedia(video2, false);
        album.removeMedia(photo1);
        // Four items minus one gives 3, and removing video1 next gives 2. Photos and videos share
        // a single count.
        assertEquals(album.size(), 3);
        System.out.println("testSize : suppression video1");
        album.removeMedia(video1);
        assertEquals(album.size(), 2);
    }

    //-------------------------------------------------------------------------------------
    //				GETMEDIAS
    //-------------------------------------------------------------------------------------
    /**
	 * Verifie que la liste des photos et videos dans un album soit vide si l'album ne 
	 * contient pas de photos ni de videos.
	 */
    public void testGetMediasAucunePhotoVideo() {
        System.out.println("testGetMedias : aucune photo ni video");
        // A new album must give an empty list equal to the empty testMedias, not null.
        assertEquals(album.getMedias(), testMedias);
    }

    /**
	 * Verifie que la liste des photos obtenu est bien celle de l'album de photos.
	 */
    public void testGetMediasPhotos() {
        System.out.println("testGetMedias : avec 1 photo");
        testMedias.add(photo1);
        album.addMedia(photo1, false);
        // List.equals checks both content and order. Here insertion order and title order agree
        // for photos of a single type, so no sort is needed.
        assertEquals(album.getMedias(), testMedias);
        System.out.println("testGetMedias : avec 2 photos");
        testMedias.add(photo2);
        album.addMedia(photo2, false);
        assertEquals(album.getMedias(), testMedias);
        System.out.println("testGetMedias : avec 3 photos");
        testMedias.add(photo3);
        album.addMedia(photo3, false);
        assertEquals(album.getMedias(), testMedias);
    }

    /**
	 * Verifie que la liste de videos obtenu est bien celle de l'album de videos.
	 */
    public void testGetMediasVideos() {
        System.out.println("testGetMedias : avec 1 video");
        testMedias.add(video1);
        album.addMedia(video1, false);
        assertEquals(album.getMedias(), testMedias);
        System.out.println("testGetMedias : avec 2 videos");
        testMedias.add(video2);
        album.addMedia(video2, false);
        assertEquals(album.getMedias(), testMedias);
        System.out.println("testGetMedias : avec 3 videos");
        testMedias.add(video3);
        album.addMedia(video3, false);
        assertEquals(album.getMedias(), testMedias);
    }

    /**
	 * Verifie que la liste de photos et videos obtenu est bien celle de l'album 
	 * de photos et videos.
	 */
    public void testGetMediasMelangePhotosVideos() {
        System.out.println("testGetMedias : avec 1 video et 1 photo");
        testMedias.add(video1);
        testMedias.add(photo1);
        album.addMedia(video1, false);
        album.addMedia(photo1, false);
        // The album's list and this one are compared with List.equals, which checks order. Sorting
        // by title is needed because photos and videos are added alternately. For example
        // "testPhotoName1" sorts before "testVideoName1" because 'P' comes before 'V'.
        sortTestMedias();
        assertEquals(album.getMedias(), testMedias);
        System.out.println("testGetMedias : avec 2 videos et 2 photos");
        testMedias.add(video2);
        testMedias.add(photo2);
        album.addMedia(video2, false);
        album.addMedia(photo2, false);
        sortTestMedias();
        assertEquals(album.getMedias(), testMedias);
        System.out.println("testGetMedias : avec 3 videos et 3 photos");
        testMedias.add(video3);
        testMedias.add(photo3);
        album.addMedia(video3, false);
        album.addMedia(photo3, false);
        sortTestMedias();
        assertEquals(album.getMedias(), testMedias);
    }

    //-------------------------------------------------------------------------------------
    //				GETENTRY ET SETENTRY
    //-------------------------------------------------------------------------------------
    /**
	 * Verifie que l'on obtient bien l'entry de l'album.
	 */
    public void testGetEntry() {
        AlbumEntry entry = album.getEntry();
        System.out.println("testGetEntry : test de la bonne restitution avec le title");
        // The entry title is set from the constructor argument, here "testAlbum".
        assertEquals("testAlbum", entry.getTitle().getPlainText());
    }

    /**
	 * Verifie le remplacement de l'entry de l'album.
	 */
    public void testSetEntryAlbumEntry() {
        System.out.println("testSetEntryAlbumEntry : test du remplacement d'un entry");
        try {
            Album album2 = new Album("testAlbum2");
            // Takes the entry built by a second album, so the title read back must come from the
            // new entry and not from the name given to the constructor.
            album.setEntry(album2.getEntry());
            AlbumEntry entry = album.getEntry();
            assertEquals("testAlbum2", entry.getTitle().getPlainText());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    //-------------------------------------------------------------------------------------
    //				SYNCHRONIZE
    //-------------------------------------------------------------------------------------
    /**
	 * Verifie qu'un album local se synchronise bien en ligne.
	 */
    public void testSynchronizeLocalVersDistant() {
        // Builds a new Albums instance before any add with the second argument true, so the online
        // path starts from that instance.
        Albums.getNewInstance();
        System.out.println("testSynchronize : test de la synchro en ligne (local vers distant)");
        // Passing true asks addMedia to synchronise. The photos use the real files under
        // data/tests/testPhotos, unlike the videos, whose paths are placeholders.
        album.addMedia(photo1, true);
        album.addMedia(photo2, true);
        album.addMedia(photo3, true);
        // Prints the size without asserting it, so the outcome of synchronisation does not decide
        // the result.
        System.out.println("nb:" + album.size());
    }

    /**
	 * Verifie qu'un album distant se synchronise bien en local.
	 */
    public void testSynchronizeDistantVersLocal() {
        System.out.println("testSynchronize : test de la synchro en ligne (distant vers local)");
        try {
            // The album built here has the same title as the field but is discarded; the adds
            // below go to the field album.
            new Album("testAlbum");
            album.addMedia(photo1, false);
            album.addMedia(photo2, false);
            album.addMedia(photo3, false);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
	 * Verifie qu'un album suit son dossier : fichiers ajoutes avant, entre ou apres les autres,
	 * fichier supprime, meme quand les titres ne suivent pas les noms des fichiers.
	 */
    public void testSynchronizeWithDisk() throws Exception {
        Constants.setJUNIT(true);
        File folder = Files.createTempDirectory("disk").toFile();
        for (String name : new String[] { "photo1.jpg", "photo2.jpg", "photo3.jpg" })
            Files.copy(new File("data/tests/testPhotos/" + name).toPath(), new File(folder, name).toPath());
        Albums albums = Albums.getNewInstance();
        albums.addFolder(folder.getPath());
        Album disk = albums.getAlbums().get(folder.getName());
        albums.setSelected(folder.getName());
        disk.getMediaByTitle("photo1.jpg").setTitle("zz", false);
        new File(folder, "photo2.jpg").delete();
        for (String name : new String[] { "a.jpg", "photo4.jpg" })
            Files.copy(new File("data/tests/testPhotos/photo2.jpg").toPath(), new File(folder, name).toPath());

        DialogAnswer confirm = DialogAnswer.answerAll("Select an Option", "Yes");
        try {
            disk.synchronizeWithDisk();
        } finally {
            confirm.interrupt();
        }
        ArrayList<String> titles = new ArrayList<String>();
        for (Media m : disk.getMedias())
            titles.add(m.getTitle());
        Collections.sort(titles);
        assertEquals("[a.jpg, photo3.jpg, photo4.jpg, zz]", titles.toString());
    }
}
