{"result":[
{"link":"http://www.dino-images.example/img/ptero.png","autori":"Ada","authlink":"http://www.dino-images.example/ada","rank":1},
{"link":"http://www.dino-images.example/img/bronto.png","autori":"Ben","authlink":"http://www.dino-images.example/ben","rank":2}
]}
