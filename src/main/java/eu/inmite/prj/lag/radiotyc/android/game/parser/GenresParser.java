/*
 * Reads the genreId values under response/data/genreIds, converts each through Resources.getSong,
 * and returns the distinct results as an int array.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.Resources;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.SAXException;

public class GenresParser {

	private Set<Integer> genres;

	public GenresParser() {
	}

	public GenresParser(Set<Integer> genres) {
		this.genres = genres;
	}

	public void parseElement(Element e) {
		// data/genreId
		final Element directTuneGenreIdEl = e.getChild("genreId");
		directTuneGenreIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// The set drops duplicates, so ids that convert to the same value appear once.
				genres.add(Resources.getSong(Integer.parseInt(body)));
			}
		});
	}

	public static int[] parse(String data) throws SAXException {
		// header and footer of answer
		RootElement root = new RootElement("response");

		// construction of set
		Set<Integer> directTuneGenres = new HashSet<Integer>();
		GenresParser genresParser = new GenresParser(directTuneGenres);

		// parse to genre set
		genresParser.parseElement(root.getChild("data").getChild("genreIds"));

		// try parse, response will be filled with new node contents
		Xml.parse(data, root.getContentHandler());

		// The array follows HashSet iteration order, not document order. For example, three
		// genreId elements that convert to 5, 5 and 9 give a two-element array.
		final int[] directTuneGenresArray = new int[directTuneGenres.size()];
		int i = 0;
		for(int genre : directTuneGenres) directTuneGenresArray[i++] = genre;
		return directTuneGenresArray;
	}

}
