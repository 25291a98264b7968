package es.zaltaren.maps.internal;

import java.util.List;

/**
 * Bean to represent a search data, containing the indoor place data.
 */
public class SearchData {

    /**
     * Holds the list passed in, without copying it.
     */
    public List<SearchBuildingData> sections;

    public SearchData(List<SearchBuildingData> sections) {
        this.sections = sections;
    }

    public List<SearchBuildingData> getSections() {
        return sections;
    }

    @Override
    public String toString() {
        return "SearchData{"
                + "sections=" + sections
                + '}';
    }
}
