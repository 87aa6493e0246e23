/*
 * Loads one page of the RemovedProfile table, ten rows per page, for paged browsing. The
 * constructor runs two queries on separate connections: a row count that fixes the page range,
 * then a LIMIT/OFFSET select for the chosen page, whose id and username pairs become DeletedEntry
 * objects.
 */
package ixvevex.restapi.inventories.deleted;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import ixvevex.restapi.RestAPI;

public class DeletedResult {
    private static final int PER_PAGE = 10;

    private static final RestAPI plugin = RestAPI.getInstance();

    private final int currentPage;
    private final int maxPage;
    private final ArrayList<DeletedEntry> entries;

    public DeletedResult(int desiredPage) {
        String resultCount = "SELECT COUNT(*) as count FROM RemovedProfile";
        int entryCount = 0;

        // If the count fails, the error is only printed and entryCount stays 0, so maxPage becomes
        // 0.
        try (Connection conn = plugin.getDataSource().getConnection();
             PreparedStatement stmt = conn.prepareStatement(resultCount)
        ) {
            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {
                entryCount = rs.getInt("count");
            }
        } catch (SQLException e) {
            System.out.println("count error: " + e);
        }

        // Ceiling division: 25 rows give (25 + 9) / 10 = 3 pages, and 0 rows give 0.
        this.maxPage = ((entryCount + PER_PAGE - 1) / PER_PAGE);
        // Only the upper bound is clamped; a desired page of 5 with 3 pages becomes 3, which reads
        // from OFFSET (3 - 1) * 10 = 20.
        this.currentPage = Math.min(desiredPage, maxPage);

        // Page 0 (empty table) must not produce a negative OFFSET
        String resultQuery = "SELECT id, username FROM RemovedProfile LIMIT " + PER_PAGE + " OFFSET " + Math.max(0, (currentPage - 1) * PER_PAGE);

        this.entries = new ArrayList<>();

        try (Connection conn = plugin.getDataSource().getConnection();
             PreparedStatement stmt = conn.prepareStatement(resultQuery)
        ) {
            ResultSet rs = stmt.executeQuery();

            // A failure before any row is read leaves entries empty, which isEmpty then reports.
            while (rs.next()) {
                entries.add(new DeletedEntry(
                    rs.getString("id"), rs.getString("username")
                ));
            }
        } catch (SQLException e) {
            System.out.println("count error: " + e);
        }
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public int getMaxPage() {
        return this.maxPage;
    }

    public ArrayList<DeletedEntry> getEntries() {
        return this.entries;
    }
}
