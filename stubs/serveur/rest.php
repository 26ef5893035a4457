<?php
/*
 * Remplace le serveur PHP des recettes de l'application (rest.php), qu'on ne peut pas avoir.
 * php -S localhost:8080 stubs/serveur/rest.php
 * Les donnees sont un fichier JSON dans le dossier $CJA_DATA (par defaut un dossier du dossier temporaire),
 * cree depuis recettes.json la premiere fois ; les photos sont gardees a cote et servies par ce script.
 */
$dir = getenv('CJA_DATA') ?: sys_get_temp_dir() . '/cja';
$file = "$dir/recettes.json";
if (!is_file($file)) {
    @mkdir($dir, 0777, true);
    copy(__DIR__ . '/recettes.json', $file);
}
$db = json_decode(file_get_contents($file), true);

// Les villes de R.array.villes : position => nom, latitude et longitude (en microdegres)
$villes = [99 => ['Japon', 36204800, 138252900],
    1 => ['Shizuoka', 34976900, 138383100], 2 => ['Shimane', 35472300, 133050500],
    3 => ['Yamaguchi', 34185900, 131471400], 4 => ['Yamagata', 38240400, 140363300],
    5 => ['Wakayama', 34226000, 135167500], 6 => ['Tokyo', 35689500, 139691700],
    7 => ['Osaka', 34693700, 135502300], 8 => ['Okinawa', 26212400, 127680900],
    9 => ['Nagasaki', 32750300, 129877700], 10 => ['Nagano', 36651300, 138181000],
    11 => ['Miyazaki', 31911100, 131423900], 12 => ['Niigata', 37916100, 139036400],
    13 => ['Mie', 34730300, 136508600], 14 => ['Kyoto', 35011600, 135768100],
    15 => ['Kochi', 33559700, 133531100], 16 => ['Kumamoto', 32803100, 130707900],
    17 => ['Miyagi', 38268200, 140869400], 18 => ['Kanagawa', 35443700, 139638000],
    19 => ['Kagoshima', 31596600, 130557100], 20 => ['Ishikawa', 36561300, 136656200],
    21 => ['Iwate', 39703600, 141152700], 22 => ['Kagawa', 34342800, 134046600],
    23 => ['Ibaraki', 36341800, 140446800], 24 => ['Hyogo', 34690100, 135195500],
    25 => ['Hokkaido', 43061800, 141354500], 26 => ['Gumma', 36389500, 139063400],
    27 => ['Hiroshima', 34385300, 132455300], 28 => ['Fukushima', 37750300, 140467600],
    29 => ['Gifu', 35423300, 136760700], 30 => ['Fukuoka', 33590400, 130401700],
    31 => ['Fukui', 36064100, 136219600], 32 => ['Ehime', 33839200, 132765700],
    33 => ['Chiba', 35607400, 140106500], 34 => ['Aomori', 40824600, 140740600],
    35 => ['Akita', 39720000, 140102500], 36 => ['Aichi', 35181500, 136906600]];

function sauver($db)
{
    global $file;
    file_put_contents($file, json_encode($db, JSON_PRETTY_PRINT | JSON_UNESCAPED_UNICODE), LOCK_EX);
}

// null, "" ou 0 : n'importe quelle valeur
function tous($v)
{
    return $v === null || $v === '' || $v === 'null' || $v === '0';
}

// 1 verte, 2 jaune, 3 rouge, 0 pas notee
function couleur($r)
{
    return intdiv($r['nivcal'] + 2, 3);
}

function auteur($db, $imei)
{
    return $db['users'][$imei] ?? ['nomcomplet' => '', 'email' => ''];
}

function indice($db, $id)
{
    foreach ($db['recettes'] as $i => $r) {
        if ((string) $r['mainid'] === (string) $id) {
            return $i;
        }
    }
    return null;
}

if (isset($_GET['photo'])) {
    header('Content-Type: image/jpeg');
    readfile("$dir/" . (int) $_GET['photo'] . '.jpg');
    exit;
}

header('Content-Type: text/plain; charset=utf-8');
$q = $_REQUEST;
$imei = $q['imei'] ?? '';
switch ($q['method'] ?? '') {
    case 'postElement':
        $id = $db['next_id']++;
        $r = ['mainid' => $id, 'nom_rec' => $q['nom_rec'], 'ingredient' => $q['ingredient'],
            'direction' => $q['direction'], 'nivcal' => 0, 'categorie' => 0, 'vote' => 0, 'imei' => $imei,
            'created_at' => date('Y-m-d H:i:s'), 'origine' => (int) $q['origine'], 'photo' => false, 'comments' => []];
        foreach (['temps_p', 'temps_c'] as $t) {
            $r[$t] = is_numeric($q[$t] ?? '') ? (string) (int) $q[$t] : 'NaN';
        }
        if (($_FILES['photo']['error'] ?? UPLOAD_ERR_NO_FILE) === UPLOAD_ERR_OK) {
            $r['photo'] = move_uploaded_file($_FILES['photo']['tmp_name'], "$dir/$id.jpg");
        }
        $db['recettes'][] = $r;
        sauver($db);
        echo $id;
        exit;

    case 'postThumb':
        // un vote par appareil et recette ; un vote contraire au precedent compte double
        $i = indice($db, $q['id'] ?? '');
        $cle = ($q['id'] ?? '') . ':' . $imei;
        $avant = $db['votes'][$cle] ?? null;
        $thumb = $q['thumb'] ?? '';
        if ($i === null || !in_array($thumb, ['up', 'down'], true) || $avant === $thumb) {
            echo 'falsefalse';
            exit;
        }
        $db['recettes'][$i]['vote'] += ($thumb === 'up' ? 1 : -1) * ($avant ? 2 : 1);
        $db['votes'][$cle] = $thumb;
        sauver($db);
        echo $avant ? 'truetrue' : 'truefalse';
        exit;

    case 'postComment':
        $i = indice($db, $q['id'] ?? '');
        if ($i === null || trim($q['comment'] ?? '') === '') {
            echo 'false';
            exit;
        }
        $db['recettes'][$i]['comments'][] = ['imei' => $imei, 'created_at' => date('Y-m-d H:i:s'),
            'comment' => $q['comment']];
        sauver($db);
        echo 'true';
        exit;

    case 'postUser':
        if (trim($q['nomcomplet'] ?? '') === '' || trim($q['email'] ?? '') === '' || trim($imei) === '') {
            echo 'false';
            exit;
        }
        $existe = isset($db['users'][$imei]);
        $db['users'][$imei] = ['nomcomplet' => $q['nomcomplet'], 'email' => $q['email']];
        sauver($db);
        echo $existe ? 'exist' : 'true';
        exit;

    case 'getElements':
        $choix = fn($r) => true;
        break;
    case 'getTopElements':
        $choix = fn($r) => !in_array((string) $r['mainid'], explode(',', $q['elimine'] ?? ''), true);
        break;
    case 'getElementsByX':
        $choix = fn($r) => ($q['champ'] === 'couleur' ? couleur($r) : $r[$q['champ']] ?? null) == $q['val'];
        break;
    case 'getElementsByKeys':
        $choix = function ($r) use ($q) {
            $mot = $q['motcle'] ?? '';
            $option = $q['option'] ?? '';
            $dansNom = $option !== '2' && stripos($r['nom_rec'], $mot) !== false;
            $dansIngr = $option !== '1' && stripos($r['ingredient'], $mot) !== false;
            return ($mot === '' || $dansNom || $dansIngr)
                && (tous($q['nivcal'] ?? null) || couleur($r) == $q['nivcal'])
                && (tous($q['origine'] ?? null) || $r['origine'] == $q['origine']);
        };
        break;
    case 'getElementsDay':
        $choix = fn($r) => substr($r['created_at'], 0, 10) === ($q['date'] ?? '');
        break;
    case 'getElementsByIds':
        $choix = fn($r) => in_array((string) $r['mainid'], explode(',', $q['ids'] ?? ''), true);
        break;
    default:
        http_response_code(400);
        echo 'methode inconnue';
        exit;
}

// les plus recentes d'abord ; les populaires par votes
$liste = array_values(array_filter($db['recettes'], $choix));
usort($liste, fn($a, $b) => [$b['created_at'], $b['mainid']] <=> [$a['created_at'], $a['mainid']]);
if ($q['method'] === 'getTopElements') {
    usort($liste, fn($a, $b) => $b['vote'] <=> $a['vote']);
}
if (!$liste) {
    echo '[]';
    exit;
}

$photo = 'http://' . $_SERVER['HTTP_HOST'] . '/rest.php?photo=';
$reponse = [['count_page' => (int) ceil(count($liste) / 5)]];
foreach (array_slice($liste, (max(1, (int) ($q['page'] ?? 1)) - 1) * 5, 5) as $r) {
    $ville = $villes[$r['origine']] ?? $villes[99];
    $res = ['mainid' => $r['mainid'], 'nom_rec' => $r['nom_rec'], 'ingredient' => $r['ingredient'],
        'direction' => $r['direction'], 'nivcal' => $r['nivcal'], 'temps_p' => $r['temps_p'],
        'temps_c' => $r['temps_c'], 'vote' => $r['vote'], 'created_at' => $r['created_at'],
        'nom_ville' => $ville[0], 'clat' => $ville[1], 'clong' => $ville[2],
        'mini_img_url' => $r['photo'] ? $photo . $r['mainid'] : '', 'big_img_url' => $r['photo'] ? $photo . $r['mainid'] : ''];
    $comments = [];
    foreach ($r['comments'] as $c) {
        $comments[] = ['nomcomplet' => auteur($db, $c['imei'])['nomcomplet'], 'created_at' => $c['created_at'],
            'comment' => $c['comment']];
    }
    $reponse[] = ['res' => $res + auteur($db, $r['imei']), 'comments' => $comments];
}
echo json_encode($reponse, JSON_UNESCAPED_UNICODE | JSON_UNESCAPED_SLASHES);
