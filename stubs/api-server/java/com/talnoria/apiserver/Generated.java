package com.talnoria.apiserver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's server (see ApiServer): fills the files folder at start-up
 * with the SQLite files built from stubs/api-server/sql/ and plain placeholder images.
 */
class Generated {
    static void build(Store store, File sqlDir, File files) throws Exception {
        Class.forName("org.sqlite.JDBC");
        for (Map<String, String> book : store.table("textbooks")) {
            String t = book.get("txbk_no");
            sqlite(new File(files, "textbook_db/" + t + "/" + t + ".db"),
                    new File(sqlDir, "textbook_schema.sql"), new File(sqlDir, "textbook_" + t + ".sql"));
            image(new File(files, "textbook-images/" + t + "/cover.png"), 0x3366cc + Integer.parseInt(t) * 0x101);
        }
        for (Map<String, String> voca : store.table("voca_books")) {
            sqlite(new File(files, "vocadata/pen_data/" + voca.get("txbk_no") + "/" + voca.get("txbk_voca_no") + ".db"),
                    new File(sqlDir, "voca_" + voca.get("txbk_voca_no") + ".sql"));
        }
        // The tree grows with the completed full tests: tree_0 (none) .. tree_3 (three or more).
        int[] treeColours = {0xbdbdbd, 0xaed581, 0x66bb6a, 0x2e7d32};
        for (Map<String, String> index : store.table("indexes")) {
            for (int i = 0; i < treeColours.length; i++) {
                image(new File(files, "textbook/" + index.get("txbk_no") + "/" + index.get("txbk_idex_no")
                        + "/tree_" + i + ".png"), treeColours[i]);
            }
        }
        for (Map<String, String> q : store.table("questions")) {
            for (String name : q.get("images").split(" ")) {
                if (!name.isEmpty()) {
                    image(new File(files, "content/" + q.get("txbk_no") + "/" + name), 0xffcc80);
                }
            }
        }
        for (Map<String, String> video : store.table("lectures")) {
            File media = new File(files, "media/" + video.get("vdeo_idex_detl_no") + ".mp4");
            media.getParentFile().mkdirs();
            Files.write(media.toPath(), ("placeholder video " + video.get("vdeo_idex_detl_nm")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A fresh SQLite file from the statements of the SQL files, in order. */
    static void sqlite(File db, File... sql) throws IOException, SQLException {
        db.getParentFile().mkdirs();
        Files.deleteIfExists(db.toPath());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             Statement s = c.createStatement()) {
            for (File f : sql) {
                StringBuilder text = new StringBuilder();
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.trim().startsWith("--")) {
                        text.append(line).append('\n');
                    }
                }
                for (String statement : text.toString().split(";\\s*\n")) {
                    if (!statement.trim().isEmpty()) {
                        s.executeUpdate(statement);
                    }
                }
            }
        }
    }

    /** A plain one-colour PNG. */
    static void image(File png, int rgb) throws IOException {
        png.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(img, "png", png);
    }
}
