package gama.extension.dataframe;

import java.util.List;

/** Stand-in for the data-frame type of another plug-in: column names and rows of values. */
public record IDataFrame(List<String> columns, List<List<Object>> rows) {}
